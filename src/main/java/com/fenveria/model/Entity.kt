/*
 * Holds a typed reference with its links and makes it Parcelable. It writes the link count, each
 * link, then kind and id, and the nested Creator reads them back in that same order.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class Entity(val links: List<Link>,
                  val kind: String,
                  val id: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(links.size)

        links.forEach { it.writeToParcel(out, flags) }

        out.writeString(kind)
        out.writeString(id)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Entity> = Creator()

        fun createFromParcel(parcel: Parcel): Entity = CREATOR.createFromParcel(parcel)
    }

    class Creator: Parcelable.Creator<Entity> {
        override fun createFromParcel(parcel: Parcel): Entity? {
            val linksSize = parcel.readInt()

            // Each map step reads one Link from the parcel in write order. A count of 0 gives the
            // empty range 1..0, so no link is read.
            val links = (1..linksSize).map { Link.CREATOR.createFromParcel(parcel) }.toList()

            val kind = parcel.readString()!!
            val id = parcel.readString()!!

            return Entity(links, kind, id = id)
        }

        override fun newArray(size: Int): Array<out Entity?>? {
            return arrayOfNulls<Entity>(size)
        }
    }
}
