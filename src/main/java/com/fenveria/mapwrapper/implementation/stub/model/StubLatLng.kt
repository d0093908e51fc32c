/*
 * Stub ILatLng whose latitude and longitude are fixed at 0.0 and which carries no state.
 */
package com.fenveria.mapwrapper.implementation.stub.model

import android.os.Parcel
import android.os.Parcelable
import com.fenveria.mapwrapper.internal.model.ILatLng

class StubLatLng() : ILatLng {

    override val latitude: Double
        get() = 0.0
    override val longitude: Double
        get() = 0.0

    private constructor(parcel: Parcel) : this()

    // Parcelable implementation
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes nothing, and the Parcel constructor reads nothing, so the two stay in step and a
     * parceled stub takes no space; every restored instance reports 0.0, 0.0.
     */
    override fun writeToParcel(
        parcel: Parcel,
        flags: Int
    ) {
    }

    class StubLatLngCreator : Parcelable.Creator<StubLatLng> {
        override fun createFromParcel(source: Parcel) = StubLatLng(source)
        override fun newArray(size: Int): Array<StubLatLng?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = StubLatLngCreator()
    }

}
