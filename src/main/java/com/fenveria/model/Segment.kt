/*
 * Pairs a start and end Date and makes them Parcelable, writing both as Serializable values that
 * the CREATOR companion reads back through the Parcel constructor.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class Segment (
        val time: Date,
        val endTime: Date
): Parcelable {
    /**
     * Reads in the same order writeToParcel writes, time then endTime; swapping either side would
     * put the two dates into the wrong fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readSerializable() as Date,
            parcel.readSerializable() as Date) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(time)
        parcel.writeSerializable(endTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Segment> {
        override fun createFromParcel(parcel: Parcel): Segment {
            return Segment(parcel)
        }

        override fun newArray(size: Int): Array<Segment?> {
            return arrayOfNulls(size)
        }
    }
}
