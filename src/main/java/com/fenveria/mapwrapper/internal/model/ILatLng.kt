package com.fenveria.mapwrapper.internal.model

import android.os.Parcelable

/**
 * A provider's coordinates, in degrees.
 */
interface ILatLng : Parcelable {
    val latitude: Double
    val longitude: Double
}
