/*
 * Holds a latitude and longitude as Float values and makes them Parcelable, writing lat then lng
 * so that the Parcel constructor reads them back in that same order.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class SimpleLocation(
        val lat: Float,
        val lng: Float
): Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readFloat(),
            parcel.readFloat()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(lat)
        parcel.writeFloat(lng)
    }

    /**
     * Returns 0 because the written data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SimpleLocation> {
        override fun createFromParcel(parcel: Parcel): SimpleLocation {
            return SimpleLocation(parcel)
        }

        override fun newArray(size: Int): Array<SimpleLocation?> {
            return arrayOfNulls(size)
        }
    }
}
