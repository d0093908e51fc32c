/*
 * MoveLocation is a parcelable location holding coordinates and place codes; writeToParcel and
 * CREATOR must read and write the six fields in the same order.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class MoveLocation(
    val lat: Float,
    val lng: Float,
    val city: String,
    val countryCode: String,
    val continentCode: String,
    val postalCode: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here is floats first, then four strings; createFromParcel relies on exactly this
     * sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(lat)
        dest.writeFloat(lng)
        dest.writeString(city)
        dest.writeString(countryCode)
        dest.writeString(continentCode)
        dest.writeString(postalCode)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MoveLocation> = object : Parcelable.Creator<MoveLocation> {
            override fun createFromParcel(`in`: Parcel): MoveLocation {
                val lat = `in`.readFloat()
                val lng = `in`.readFloat()
                // Each string is asserted non-null, so a parcel carrying a null in any of these
                // places throws when it is read.
                val city = `in`.readString()!!
                val countryCode = `in`.readString()!!
                val continentCode = `in`.readString()!!
                val postalCode = `in`.readString()!!
                return MoveLocation(lat, lng, city, countryCode, continentCode, postalCode)
            }

            override fun newArray(size: Int): Array<MoveLocation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
