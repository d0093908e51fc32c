/*
 * Pairs two SimpleLocation values as min and max and moves them across a Parcel by handing each
 * corner to SimpleLocation's own parcelling.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class Bounds(val min: SimpleLocation, val max: SimpleLocation) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // min is written before max, and createFromParcel reads them back in that same order, so
        // changing either side alone would swap the corners when restored.
        min.writeToParcel(out, flags)
        max.writeToParcel(out, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Bounds> = Creator()
    }

    class Creator: Parcelable.Creator<Bounds> {
        override fun createFromParcel(parcel: Parcel): Bounds {
            val min = SimpleLocation.CREATOR.createFromParcel(parcel)
            val max = SimpleLocation.CREATOR.createFromParcel(parcel)
            return Bounds(min, max)
        }

        override fun newArray(size: Int): Array<Bounds?> {
            return arrayOfNulls(size)
        }

    }
}
