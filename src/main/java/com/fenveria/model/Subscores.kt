/*
 * Holds eight integer subscores and makes them Parcelable. writeToParcel writes the eight ints in
 * declaration order, and Creator.createFromParcel reads them back in that same order, so both
 * sequences must be changed together.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class Subscores(val nutrition: Int,
                val sleep: Int,
                val wellness: Int,
                val stress: Int,
                val obesity: Int,
                val movement: Int,
                val depression: Int,
                val smoking: Int) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(nutrition)
        out.writeInt(sleep)
        out.writeInt(wellness)
        out.writeInt(stress)
        out.writeInt(obesity)
        out.writeInt(movement)
        out.writeInt(depression)
        out.writeInt(smoking)
    }

    class Creator : Parcelable.Creator<Subscores> {

        override fun createFromParcel(parcel: Parcel): Subscores {
            // Arguments are positional, so each readInt lands in the field written at the same
            // position; swapping two fields in only one place silently exchanges their values.
            return Subscores(parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<Subscores?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Subscores> = Creator()
    }
}
