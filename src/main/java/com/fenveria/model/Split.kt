/*
 * Holds a unit label, a Float value and a list of Interval objects, and makes them Parcelable. The
 * Parcel constructor reads fields in the order writeToParcel writes them: unit, value, an Int
 * count, then each Interval through its CREATOR.
 */
package com.fenveria.model

import android.os.Parcel
import android.os.Parcelable

data class Split(
        val unit: String,
        val value: Float,
        val intervals:List<Interval>
): Parcelable {
    /**
     * readString can return null, and the non-null assertion turns that into a
     * NullPointerException rather than a null unit.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readFloat(),
            arrayListOf<Interval>().apply {
                repeat(parcel.readInt()) {
                    add(Interval.CREATOR.createFromParcel(parcel))
                }
            }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(unit)
        parcel.writeFloat(value)
        parcel.writeInt(intervals.size)
        intervals.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Split> {
        override fun createFromParcel(parcel: Parcel): Split {
            return Split(parcel)
        }

        override fun newArray(size: Int): Array<Split?> {
            return arrayOfNulls(size)
        }
    }
}
