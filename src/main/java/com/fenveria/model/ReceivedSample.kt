/*
 * Carries one move sample across Android Parcels: writeToParcel flattens it, and the Parcel
 * constructor, reached through CREATOR, rebuilds it. A Parcel holds no field names, so both sides
 * must list the fields in the same order. The two dates travel as Serializable objects, segment as
 * a bare int, and every nullable value goes through the flag helpers at the end.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * One sample of a move (workout) as received from the server: a time span with the values
 * measured in it. Every measurement may be missing.
 */
data class ReceivedSample(
        val time: Date,
        val endTime: Date,
        val segment: Int,
        val distance: Float?,
        val speed: Float?,
        val ascent: Float?,
        val heartRate: Int?,
        val energy: Float?,
        val power: Float?,
        val normenergy: Float?,
        val normpower: Float?,
        val lat: Float?,
        val lng: Float?,
        val elevation: Float?
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them; each nullable value is preceded by
     * a 0/1 presence flag.
     */
    constructor(parcel: Parcel) : this(
            parcel.readSerializable() as Date,
            parcel.readSerializable() as Date,
            parcel.readInt(),
            readFloat(parcel),
            readFloat(parcel),
            readFloat(parcel),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            readFloat(parcel),
            readFloat(parcel),
            readFloat(parcel),
            readFloat(parcel),
            readFloat(parcel),
            readFloat(parcel),
            readFloat(parcel))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(time)
        parcel.writeSerializable(endTime)
        parcel.writeInt(segment)
        writeFloat(parcel, distance)
        writeFloat(parcel, speed)
        writeFloat(parcel, ascent)
        // heartRate is an Int, so it cannot use writeFloat and writes its flag inline; the
        // constructor mirrors this with its own inline read.
        if (heartRate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(heartRate)
        }
        writeFloat(parcel, energy)
        writeFloat(parcel, power)
        writeFloat(parcel, normenergy)
        writeFloat(parcel, normpower)
        writeFloat(parcel, lat)
        writeFloat(parcel, lng)
        writeFloat(parcel, elevation)
    }

    /**
     * No file descriptors are written, so there are no content flags.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion object CREATOR gives the class the static CREATOR field that Parcelable
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<ReceivedSample> {
        override fun createFromParcel(parcel: Parcel): ReceivedSample {
            return ReceivedSample(parcel)
        }

        override fun newArray(size: Int): Array<ReceivedSample?> {
            return arrayOfNulls(size)
        }

        /**
         * A flag of 0 means nothing else was written for this field, so no float is read.
         */
        private fun readFloat(parcel: Parcel): Float? =
                if (parcel.readInt() == 0) null else parcel.readFloat()

        /**
         * For example, 2.5f writes 1 and then 2.5f, which is two values, while null writes a
         * single 0.
         */
        private fun writeFloat(parcel: Parcel, value: Float?) {
            if (value == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeFloat(value)
            }
        }
    }
}
