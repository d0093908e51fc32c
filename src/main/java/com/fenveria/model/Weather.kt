/*
 * Holds an icon identifier and two temperatures, and is Parcelable by writing the icon string
 * followed by the two floats in order.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

public data class Weather(val icon: String,
                   val temperature: Float,
                   val apparentTemperature: Float): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(icon)
        out.writeFloat(temperature)
        out.writeFloat(apparentTemperature)
    }

    class Creator : Parcelable.Creator<Weather> {

        override fun createFromParcel(parcel: Parcel): Weather {
            // A null icon string becomes an empty string because icon is non-null. The two floats
            // are read in the same order writeToParcel wrote them.
            return Weather(parcel.readString() ?: "", parcel.readFloat(), parcel.readFloat())
        }

        override fun newArray(size: Int): Array<Weather?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Weather> = Creator()
    }
}
