/*
 * Holds one blood pressure reading, with its subject, sharing, timestamps, links and source, and
 * moves it across Android Parcels. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in exactly that order, handing the nested Entity,
 * Sharing and Link values to their own parcel code.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class BloodPressure(
    override val id: String,
    val kind: String,
    val subject: Entity,
    val valid: Boolean,
    val sharing: Sharing,
    val modificationTime: Date,
    val time: Date,
    val originId: String?,
    val systolic: Float,
    val diastolic: Float,
    override val links: List<Link>,
    override val source: String?
) : IdentifiableWithSource(),
    Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(kind)
        subject.writeToParcel(dest, flags)
        // The flag is stored as an int, and the reader treats any nonzero value as true.
        dest.writeInt(if (valid) 1 else 0)
        sharing.writeToParcel(dest, flags)
        // Dates are written as Serializable objects, so the reader must cast them back to Date.
        dest.writeSerializable(modificationTime)
        dest.writeSerializable(time)
        dest.writeString(originId)
        dest.writeFloat(systolic)
        dest.writeFloat(diastolic)
        // The count goes before the links so the reader knows how many Link records follow: a
        // count of 2 means two Link blocks are read.
        dest.writeInt(links.size)
        links.forEach { it.writeToParcel(dest, flags) }
        dest.writeString(source)
    }

    companion object CREATOR : Parcelable.Creator<BloodPressure> {
        override fun createFromParcel(parcel: Parcel): BloodPressure {
            // The id and kind were written non-null, so !! throws if the read order drifts from
            // the write order.
            val id: String = parcel.readString()!!
            val kind: String = parcel.readString()!!
            val subject: Entity = Entity.CREATOR.createFromParcel(parcel)
            val valid = parcel.readInt() != 0
            val sharing: Sharing = Sharing.CREATOR.createFromParcel(parcel)
            val modificationTime: Date = parcel.readSerializable() as Date
            val time: Date = parcel.readSerializable() as Date
            val originId: String? = parcel.readString()
            val systolic = parcel.readFloat()
            val diastolic = parcel.readFloat()
            val linksSize = parcel.readInt()
            val links: MutableList<Link> = ArrayList(linksSize)
            for (index in 0 until linksSize) {
                links.add(Link.CREATOR.createFromParcel(parcel))
            }
            val source: String? = parcel.readString()
            return BloodPressure(id, kind, subject, valid, sharing, modificationTime, time, originId, systolic, diastolic, links, source)
        }

        override fun newArray(size: Int): Array<BloodPressure?> {
            return arrayOfNulls(size)
        }
    }
}
