/*
 * Holds one location fix with an id, coordinates, time, altitude and accuracy, and parcels it for
 * Android.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class Location(
    val id: Long,
    val lat: Float,
    val lng: Float,
    val time: Long,
    val altitude: Float,
    val accuracy: Float
) : Parcelable {
  class Creator : Parcelable.Creator<Location> {
    override fun createFromParcel(parcel: Parcel): Location = Location(
        parcel.readLong(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readLong(),
        parcel.readFloat(),
        parcel.readFloat())

    override fun newArray(n: Int): Array<Location?> = arrayOfNulls(n)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Location> = Creator()
  }

  override fun describeContents(): Int = 0

  /**
   * Fields go out as long, float, float, long, float, float, and Creator reads that same sequence.
   * Reordering either side misaligns every value after the change.
   */
  override fun writeToParcel(out: Parcel, parcelFlags: Int) {
    out.writeLong(id)
    out.writeFloat(lat)
    out.writeFloat(lng)
    out.writeLong(time)
    out.writeFloat(altitude)
    out.writeFloat(accuracy)
  }
}
