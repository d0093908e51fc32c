/*
 * Parcelable pair of a string list and a field name, written to the Parcel as the list first and
 * then the string.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class Conditions(val values: List<String>, val field: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(values)
        parcel.writeString(field)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Conditions> {
        override fun createFromParcel(parcel: Parcel): Conditions {
            // The !! assertions throw NullPointerException if the parcel holds a null list or a
            // null string.
            return Conditions(parcel.createStringArrayList()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Conditions?> {
            return arrayOfNulls(size)
        }
    }
}
