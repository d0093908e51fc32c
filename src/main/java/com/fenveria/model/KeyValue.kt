/*
 * Holds a string key and value and parcels them as two strings, key first. createFromParcel reads
 * them back in the same order, so swapping either side swaps the fields.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class KeyValue(val key: String, val value: String) : Parcelable {
  class Creator : Parcelable.Creator<KeyValue> {
    override fun createFromParcel(parcel: Parcel): KeyValue = KeyValue(
        parcel.readString(),
        parcel.readString())

    override fun newArray(n: Int): Array<KeyValue?> = arrayOfNulls(n)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<KeyValue> = Creator()
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, parcelFlags: Int) {
    out.writeString(key)
    out.writeString(value)
  }
}
