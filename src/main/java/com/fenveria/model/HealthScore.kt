/*
 * Holds a health score with its subscores, confidence bounds, uncertainty, validity, dates and the
 * entities it concerns, and moves it through an Android Parcel. writeToParcel flattens the fields
 * and hands each nested object to its own writeToParcel. The nested Creator rebuilds the score by
 * reading the same sequence, calling each nested type's CREATOR in turn. Both sides share nothing
 * but the parcel, so any added or reordered field must change both in step.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class HealthScore(override val id: String,
                       override val links: List<Link>,
                       val subscores: Subscores,
                       val modificationTime: Date,
                       val valid: Boolean,
                       val confidenceUpper: Int,
                       val date: Date,
                       val subject: Entity,
                       val expirationTime: Date,
                       val sharing: Sharing,
                       val components: Component,
                       val uncertainty: Int,
                       val score: Int,
                       val confidenceLower: Int,
                       val kind: String,
                       val creator: Entity) : Identifiable() {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)

        val linksSize = links.size
        // The count goes first so the reader knows how many Link records follow. For example, two
        // links give the int 2 and then two Link records.
        out.writeInt(linksSize)
        links.forEach { it.writeToParcel(out, flags) }

        subscores.writeToParcel(out, flags)

        // Dates are written as Serializable objects, and the reader casts them back to Date.
        out.writeSerializable(modificationTime)
        // The boolean is stored as 1 or 0, and the reader treats any nonzero int as true.
        out.writeInt(if (valid) 1 else 0)
        out.writeInt(confidenceUpper)

        out.writeSerializable(date)

        subject.writeToParcel(out, flags)

        out.writeSerializable(expirationTime)

        sharing.writeToParcel(out, flags)
        components.writeToParcel(out, flags)
        out.writeInt(uncertainty)
        out.writeInt(score)
        out.writeInt(confidenceLower)
        out.writeString(kind)

        // creator is written last, to match the final read in createFromParcel.
        creator.writeToParcel(out, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HealthScore> = Creator()
    }

    class Creator: Parcelable.Creator<HealthScore> {
        override fun createFromParcel(parcel: Parcel): HealthScore? {
            val id = parcel.readString()!!

            val linkSize = parcel.readInt()
            // A linkSize of 0 gives the empty range 1..0, so no Link is read.
            val links = (1..linkSize).map { Link.CREATOR.createFromParcel(parcel) }.toList()

            val subscores = Subscores.CREATOR.createFromParcel(parcel)

            val modificationTime = parcel.readSerializable() as Date
            val valid = parcel.readInt() != 0
            val confidenceUpper = parcel.readInt()
            val date = parcel.readSerializable() as Date
            // subject and creator use the same Entity reader, so their positions in the sequence
            // alone tell them apart.
            val subject = Entity.CREATOR.createFromParcel(parcel)

            val expirationTime = parcel.readSerializable() as Date

            val sharing = Sharing.CREATOR.createFromParcel(parcel)

            val components = Component.CREATOR.createFromParcel(parcel)

            val uncertainty = parcel.readInt()
            val score = parcel.readInt()
            val confidenceLower = parcel.readInt()
            val kind = parcel.readString()!!
            val creator = Entity.CREATOR.createFromParcel(parcel)

            // The arguments follow the constructor order, which differs from the read order.
            return HealthScore(id, links, subscores, modificationTime, valid, confidenceUpper,
                    date, subject, expirationTime, sharing, components, uncertainty, score,
                    confidenceLower, kind, creator)
        }

        override fun newArray(size: Int): Array<out HealthScore?>? {
            return arrayOfNulls<HealthScore>(size)
        }
    }

}
