/*
 * Aggregates carries participantOperator, field and teamOperator through a Parcel. Creator reads
 * the strings back in the same order writeToParcel wrote them.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class Aggregates(
        val participantOperator : String,
        val field               : String,
        val teamOperator        : String?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(participantOperator)
        out.writeString(field)
        // teamOperator may be null, which writeString accepts and readString returns as null.
        out.writeString(teamOperator)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Aggregates> = Aggregates.Creator()
    }

    class Creator : Parcelable.Creator<Aggregates> {

        override fun createFromParcel(parcel: Parcel) =
                Aggregates(parcel.readString(),
                        parcel.readString(),
                        parcel.readString())

        override fun newArray(size: Int): Array<Aggregates?> = arrayOfNulls(size)
    }
}
