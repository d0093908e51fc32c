/*
 * Describes one resource rendition by width, height, content type, type and href. It writes these
 * fields in a fixed order that the Creator reads back field by field.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class Format(val width: Int, val contentType: String, val type: String, val href: String, val height: Int): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(width)
        out.writeString(contentType)
        out.writeString(type)
        out.writeString(href)
        out.writeInt(height)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Format> = Creator()
    }

    class Creator: Parcelable.Creator<Format> {
        override fun createFromParcel(parcel: Parcel): Format? {
            val width = parcel.readInt()
            // Reads must follow writeToParcel's order exactly: width, contentType, type, href,
            // height. The !! throws if a null string comes back.
            val contentType = parcel.readString()!!
            val type = parcel.readString()!!
            val href = parcel.readString()!!
            val height = parcel.readInt()
            return Format(width, contentType, type, href, height)
        }

        override fun newArray(size: Int): Array<out Format?>? {
            return arrayOfNulls<Format>(size)
        }
    }
}
