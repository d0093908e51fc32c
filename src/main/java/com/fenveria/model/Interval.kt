/*
 * Holds a duration with an optional latitude and longitude and parcels them for Android, using a
 * flag int to mark each missing coordinate.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Various data that has a time interval and location.
 *
 * @property lat Latitude
 * @property lng longitude
 */
data class Interval(
    val duration: Float,
    val lat: Float?,
    val lng: Float?
) : Parcelable {
  class Creator : Parcelable.Creator<Interval> {
    /**
     * Arguments evaluate left to right, so each flag int is read just before the float it guards
     * and decides whether that float is read at all.
     */
    override fun createFromParcel(parcel: Parcel): Interval = Interval(
        parcel.readFloat(),
        if (parcel.readInt() == 0) null else parcel.readFloat(),
        if (parcel.readInt() == 0) null else parcel.readFloat())

    override fun newArray(n: Int): Array<Interval?> = arrayOfNulls(n)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Interval> = Creator()
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, parcelFlags: Int) {
    out.writeFloat(duration)

    // A 0 flag means null and no float follows; a 1 flag means a float follows. For example, lat =
    // null and lng = 2.5 writes duration, 0, 1, 2.5.
    if (lat == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeFloat(lat)
    }

    if (lng == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeFloat(lng)
    }
  }
}
