/*
 * Holds a link relation and href, written to a Parcel as two strings in that order and read back
 * by Creator.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class Link(val rel: String, val href: String) : Parcelable {
  class Creator : Parcelable.Creator<Link> {
    override fun createFromParcel(parcel: Parcel): Link = Link(
        parcel.readString(),
        parcel.readString())

    override fun newArray(n: Int): Array<Link?> = arrayOfNulls(n)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Link> = Creator()

    /**
     * Delegates to CREATOR, so callers can read a Link as Link.createFromParcel(parcel).
     */
    fun createFromParcel(parcel: Parcel): Link = CREATOR.createFromParcel(parcel)
  }

  override fun describeContents(): Int = 0

  override fun writeToParcel(out: Parcel, parcelFlags: Int) {
    out.writeString(rel)
    out.writeString(href)
  }
}
