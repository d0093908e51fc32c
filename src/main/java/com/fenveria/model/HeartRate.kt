/*
 * Holds one heart-rate record (resting and maximum values, subject, sharing, two timestamps and
 * links) and passes it between Android components as a Parcelable. writeToParcel writes fields in
 * a fixed order, and Creator.createFromParcel reads them back in exactly that order, so the two
 * must change together. Nested Entity, Sharing and Link values write themselves and are read
 * through their own CREATOR objects.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class HeartRate(
        override val id: String,
        val kind: String,
        val subject: Entity,
        val valid: Boolean,
        val sharing: Sharing,
        val modificationTime: Date,
        val time: Date,
        val originId: String,
        val resting: Int,
        val maximum: Int,
        override val links: List<Link>,
        override val source: String?) : IdentifiableWithSource(), Parcelable {


    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, parcelFlags: Int) = out.run {
        writeString(id)
        writeString(kind)
        subject.writeToParcel(this, parcelFlags)
        // The boolean travels as an int, 1 or 0; the reader treats any nonzero value as true.
        writeInt(if (valid) 1 else 0)
        sharing.writeToParcel(this, parcelFlags)
        writeSerializable(modificationTime)
        writeSerializable(time)
        writeString(originId)
        writeInt(resting)
        writeInt(maximum)
        // The count goes first so the reader knows how many Link entries follow; an empty list
        // writes just 0.
        writeInt(links.size)
        links.forEach { link -> link.writeToParcel(this, parcelFlags) }
        writeString(source)
    }

    class Creator : Parcelable.Creator<HeartRate> {
        override fun createFromParcel(parcel: Parcel): HeartRate = HeartRate(
                parcel.readString(),
                parcel.readString(),
                Entity.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                Sharing.CREATOR.createFromParcel(parcel),
                parcel.readSerializable() as Date,
                parcel.readSerializable() as Date,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                (0 until parcel.readInt()).map { Link.CREATOR.createFromParcel(parcel) },
                parcel.readString()
        )

        override fun newArray(n: Int): Array<HeartRate?> = arrayOfNulls(n)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HeartRate> = Creator()
    }
}
