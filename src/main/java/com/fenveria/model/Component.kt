/*
 * Parcelable value holding three integer scores, feelings, lifestyle and body, written to and read
 * back from a Parcel in that fixed order.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class Component(val feelings: Int, val lifestyle: Int, val body: Int) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(feelings)
        parcel.writeInt(lifestyle)
        parcel.writeInt(body)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Component> {
        override fun createFromParcel(parcel: Parcel): Component {
            // Kotlin evaluates the arguments left to right, so the three reads follow the order
            // used in writeToParcel.
            return Component(parcel.readInt(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<Component?> {
            return arrayOfNulls(size)
        }
    }
}
