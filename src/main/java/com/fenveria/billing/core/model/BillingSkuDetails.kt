/*
 * Holds the details of one purchasable item (price strings alongside Long amount fields, periods,
 * introductory pricing and an icon URL) and carries them through a Parcel. writeToParcel and
 * BillingSkuDetailsCreator.createFromParcel walk the seventeen fields in one fixed order, and the
 * item type is written behind a presence int because it may be null. equals and hashCode cover the
 * same seventeen fields, so a changed field list must be edited in all four places and in
 * toString.
 */
package com.fenveria.billing.core.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Only sku, type, price and title are public; the rest are private and show up only through
 * equality, hashing, the parcel and toString.
 */
class BillingSkuDetails(
    private val originalJson: String,
    val sku: String,
    val type: BillingSkuType?,
    val price: String,
    private val priceAmountMicros: Long,
    private val priceCurrencyCode: String,
    private val originalPrice: String,
    private val originalPriceAmountMicros: Long,
    val title: String,
    private val description: String,
    private val subscriptionPeriod: String,
    private val freeTrialPeriod: String,
    private val introductoryPrice: String,
    private val introductoryPriceAmountMicros: Long,
    private val introductoryPricePeriod: String,
    private val introductoryPriceCycles: Int,
    private val iconUrl: String
) : Parcelable {

    /**
     * Equality requires all seventeen values to match, so two records for the same sku with
     * different prices or raw JSON compare unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BillingSkuDetails) return false
        if (originalJson != other.originalJson) return false
        if (sku != other.sku) return false
        if (type != other.type) return false
        if (price != other.price) return false
        if (priceAmountMicros != other.priceAmountMicros) return false
        if (priceCurrencyCode != other.priceCurrencyCode) return false
        if (originalPrice != other.originalPrice) return false
        if (originalPriceAmountMicros != other.originalPriceAmountMicros) return false
        if (title != other.title) return false
        if (description != other.description) return false
        if (subscriptionPeriod != other.subscriptionPeriod) return false
        if (freeTrialPeriod != other.freeTrialPeriod) return false
        if (introductoryPrice != other.introductoryPrice) return false
        if (introductoryPriceAmountMicros != other.introductoryPriceAmountMicros) return false
        if (introductoryPricePeriod != other.introductoryPricePeriod) return false
        if (introductoryPriceCycles != other.introductoryPriceCycles) return false
        if (iconUrl != other.iconUrl) return false
        return true
    }

    /**
     * Combines each field in the same order as equals with the 31 multiplier; a null type adds 0,
     * and each Long amount is hashed as its two 32-bit halves XORed, e.g. 990000 hashes to 990000
     * because its high half is zero.
     */
    override fun hashCode(): Int {
        var result = originalJson.hashCode()
        result = 31 * result + sku.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + price.hashCode()
        result = 31 * result + priceAmountMicros.hashCode()
        result = 31 * result + priceCurrencyCode.hashCode()
        result = 31 * result + originalPrice.hashCode()
        result = 31 * result + originalPriceAmountMicros.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + subscriptionPeriod.hashCode()
        result = 31 * result + freeTrialPeriod.hashCode()
        result = 31 * result + introductoryPrice.hashCode()
        result = 31 * result + introductoryPriceAmountMicros.hashCode()
        result = 31 * result + introductoryPricePeriod.hashCode()
        result = 31 * result + introductoryPriceCycles.hashCode()
        result = 31 * result + iconUrl.hashCode()
        return result
    }

    class BillingSkuDetailsCreator : Parcelable.Creator<BillingSkuDetails> {

        /**
         * Fields are read back in writeToParcel's order; a presence int of 0 gives a null type,
         * otherwise the type's name string follows and is turned back into the constant, and every
         * !! throws if a non-null string came back null.
         */
        override fun createFromParcel(parcel: Parcel): BillingSkuDetails =
            BillingSkuDetails(
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0)
                    null
                else BillingSkuType.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )

        override fun newArray(size: Int): Array<BillingSkuDetails?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(originalJson)
        out.writeString(sku)
        // The 0 or 1 written here tells the reader whether a BillingSkuType name comes next;
        // leaving it out would shift every later read by one value.
        if (type == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            type.writeToParcel(out, flags)
        }
        out.writeString(price)
        out.writeLong(priceAmountMicros)
        out.writeString(priceCurrencyCode)
        out.writeString(originalPrice)
        out.writeLong(originalPriceAmountMicros)
        out.writeString(title)
        out.writeString(description)
        out.writeString(subscriptionPeriod)
        out.writeString(freeTrialPeriod)
        out.writeString(introductoryPrice)
        out.writeLong(introductoryPriceAmountMicros)
        out.writeString(introductoryPricePeriod)
        // The cycle count is the only plain Int in the record and must be read back with readInt
        // between the introductory period and the icon URL string.
        out.writeInt(introductoryPriceCycles)
        out.writeString(iconUrl)
    }

    /**
     * Lists every field, including the full raw JSON, so the text can be long.
     */
    override fun toString(): String =
        "BillingSkuDetails(" +
                "originalJson=$originalJson, " +
                "sku=$sku, " +
                "type=$type, " +
                "price=$price, " +
                "priceAmountMicros=$priceAmountMicros, " +
                "priceCurrencyCode=$priceCurrencyCode, " +
                "originalPrice=$originalPrice, " +
                "originalPriceAmountMicros=$originalPriceAmountMicros, " +
                "title=$title, " +
                "description=$description, " +
                "subscriptionPeriod=$subscriptionPeriod, " +
                "freeTrialPeriod=$freeTrialPeriod, " +
                "introductoryPrice=$introductoryPrice, " +
                "introductoryPriceAmountMicros=$introductoryPriceAmountMicros, " +
                "introductoryPricePeriod=$introductoryPricePeriod, " +
                "introductoryPriceCycles=$introductoryPriceCycles, " +
                "iconUrl=$iconUrl" +
                ")"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BillingSkuDetails> = BillingSkuDetailsCreator()
    }
}
