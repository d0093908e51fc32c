/*
 * Holds a coordinate through an ILatLng built by MapProvider.mapWrapper. When no wrapper is set,
 * delegate is null and both accessors return null. It parcels as two doubles, latitude then
 * longitude, and rebuilds through the public constructor, so the reading side gets a fresh
 * delegate from whichever wrapper is current there.
 */
package com.fenveria.mapwrapper.api.model

import android.os.Parcel
import android.os.Parcelable
import app.map3.MapProvider
import com.fenveria.mapwrapper.internal.model.ILatLng

class LatLng : Parcelable {

    val delegate: ILatLng?

    constructor(latitude: Double, longitude: Double) {
        delegate = MapProvider.mapWrapper?.latLng(latitude, longitude)
    }

    private constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble()
    )

    // Accessors
    val latitude: Double? get() = delegate?.latitude
    val longitude: Double? get() = delegate?.longitude

    // Parcelable implementation
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
        // A null delegate is written as NaN for both values, so the reader rebuilds a NaN
        // coordinate rather than a null one.
        parcel.writeDouble(delegate?.latitude ?: Double.NaN)
        parcel.writeDouble(delegate?.longitude ?: Double.NaN)
    }

    class LatLngCreator : Parcelable.Creator<LatLng> {
        override fun createFromParcel(source: Parcel) = LatLng(source)
        override fun newArray(size: Int): Array<LatLng?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = LatLngCreator()
    }

}
