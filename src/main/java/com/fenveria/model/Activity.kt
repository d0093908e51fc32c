/*
 * Activity is a Parcelable model object that Android can pass between components by flattening it
 * into a Parcel. writeToParcel writes id, the links, values, name, key, phrase and valid in a
 * fixed order, and the nested Creator reads them back in that same order. Any added field must go
 * into both methods at matching positions.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

class Activity(

    override val id: String,
    override val links: List<Link>,
    val values: List<String>,

    val name: String,
    val key: String,
    val phrase: String,

    val valid: String
) : Identifiable() {

    override fun describeContents() = 0

    /**
     * True only when one element of values equals "route" exactly; the match is case-sensitive and
     * on whole elements.
     */
    fun usesGPS() = values.contains("route")

    override fun writeToParcel(out: Parcel, flags: Int) {

        out.writeString(id)

        // Links go out as a count followed by each Link's own parcel form, so the reader can
        // rebuild the list by calling Link.CREATOR count times.
        with(links) {
            out.writeInt(size)
            forEach { link -> link.writeToParcel(out, flags) }
        }

        out.writeStringList(values)

        out.writeString(name)
        out.writeString(key)
        out.writeString(phrase)

        out.writeString(valid)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Activity> = Creator()
    }

    class Creator : Parcelable.Creator<Activity> {

        override fun createFromParcel(parcel: Parcel): Activity {

            val id           = parcel.readString()
            val links: List<Link> =
                List(parcel.readInt()) { Link.CREATOR.createFromParcel(parcel) }
            val values       = parcel.createStringArrayList()

            val name         = parcel.readString()
            val key          = parcel.readString()
            val phrase       = parcel.readString()

            val valid        = parcel.readString()

            return Activity(id, links, values, name, key, phrase, valid)
        }

        override fun newArray(size: Int): Array<Activity?> = arrayOfNulls(size)
    }
}
