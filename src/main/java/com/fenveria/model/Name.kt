/*
 * Lets a three-part person name pass through an Android Parcel, with writeToParcel and the nested
 * Creator keeping the same field order.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class Name(
    var displayName: String,
    var lastName: String,
    var firstName: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(displayName)
        out.writeString(lastName)
        out.writeString(firstName)
    }

    class Creator : Parcelable.Creator<Name> {

        /**
         * Reads displayName, lastName and firstName in the order they were written; each !! throws
         * if that slot holds a null string.
         */
        override fun createFromParcel(parcel: Parcel): Name {
            return Name(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Name?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Name> = Creator()
    }

}
