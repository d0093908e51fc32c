/*
 * Names the two item kinds and maps each to a string value; it parcels by constant name, while
 * findByValue looks a kind up by that string value.
 */
package com.fenveria.billing.core.model

import android.os.Parcel
import android.os.Parcelable

enum class BillingSkuType(val value: String) : Parcelable {
    INAPP("inapp"),
    SUBSCRIPTION("subs");

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    class BillingSkuTypeCreator : Parcelable.Creator<BillingSkuType> {

        override fun createFromParcel(parcel: Parcel): BillingSkuType =
            valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<BillingSkuType?> {
            return arrayOfNulls(size)
        }
    }

    companion object BillingSkuTypeFinder {

        @JvmField
        val CREATOR: Parcelable.Creator<BillingSkuType> = BillingSkuTypeCreator()

        /**
         * Matches on value, not name, so "subs" gives SUBSCRIPTION while "SUBSCRIPTION" or any
         * unknown string gives null.
         */
        fun findByValue(typeString: String): BillingSkuType? {
            return values().find { it.value == typeString }
        }
    }
}
