/*
 * Google backend ILatLng that stores both coordinates as plain doubles and converts them to the
 * Google Maps SDK LatLng when asked. It parcels latitude then longitude, and the private Parcel
 * constructor reads them back in that same order.
 */
package com.fenveria.mapwrapper.implementation.google.model

import android.os.Parcel
import android.os.Parcelable
import com.fenveria.mapwrapper.internal.model.ILatLng
import com.google.android.gms.maps.model.LatLng

class GoogleLatLng(
    override val latitude: Double,
    override val longitude: Double
) : ILatLng {

    private constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble()
    )

    /**
     * Builds a new SDK object on each call; nothing is cached here.
     */
    fun toGoogleMapsLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

    // Parcelable implementation
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    class GoogleLatLngCreator : Parcelable.Creator<GoogleLatLng> {
        override fun createFromParcel(source: Parcel) = GoogleLatLng(source)
        override fun newArray(size: Int): Array<GoogleLatLng?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = GoogleLatLngCreator()
    }

}
