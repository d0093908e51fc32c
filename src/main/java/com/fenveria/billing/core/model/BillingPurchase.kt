/*
 * Holds one purchase record and moves it across Android process and component boundaries as a
 * Parcel. writeToParcel and BillingPurchaseCreator.createFromParcel must write and read the same
 * fields in the same order and with the same encodings, so any field that is added, removed or
 * reordered has to change in both places, and in equals, hashCode and toString too. The nested
 * state enum parcels itself by its constant name, and the purchase writes it behind a one-int
 * presence flag because the state may be null.
 */
package com.fenveria.billing.core.model

import android.os.Parcel
import android.os.Parcelable

class BillingPurchase(
    val orderId: String,
    val packageName: String,
    val sku: String,
    val purchaseTime: Long,
    val purchaseToken: String,
    val purchaseState: BillingPurchaseState?,
    val developerPayload: String,
    private val isAcknowledged: Boolean,
    private val isAutoRenewing: Boolean,
    private val originalJson: String,
    val signature: String,
    private val obfuscatedAccountId: String?,
    private val obfuscatedProfileId: String?
) : Parcelable {

    /**
     * The numeric value is separate from the ordinal (PENDING has value 2 but ordinal 0) and is
     * not used in parceling, so only renaming a constant changes what gets written.
     */
    enum class BillingPurchaseState(val value: Int) : Parcelable {
        PENDING(2),
        PURCHASED(1),
        UNSPECIFIED_STATE(0);

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
        }

        class BillingPurchaseStateCreator : Parcelable.Creator<BillingPurchaseState> {

            /**
             * valueOf throws IllegalArgumentException for a name with no matching constant, and
             * the !! throws if the parcel held a null string.
             */
            override fun createFromParcel(parcel: Parcel): BillingPurchaseState =
                valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<BillingPurchaseState?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which is where the Android Parcel
             * machinery looks for the creator.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<BillingPurchaseState> = BillingPurchaseStateCreator()
        }
    }

    /**
     * Two purchases are equal only when all thirteen constructor values match, including the
     * private ones, so records that differ only in the raw JSON compare unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BillingPurchase) return false
        if (orderId != other.orderId) return false
        if (packageName != other.packageName) return false
        if (sku != other.sku) return false
        if (purchaseTime != other.purchaseTime) return false
        if (purchaseToken != other.purchaseToken) return false
        if (purchaseState != other.purchaseState) return false
        if (developerPayload != other.developerPayload) return false
        if (isAcknowledged != other.isAcknowledged) return false
        if (isAutoRenewing != other.isAutoRenewing) return false
        if (originalJson != other.originalJson) return false
        if (signature != other.signature) return false
        if (obfuscatedAccountId != other.obfuscatedAccountId) return false
        if (obfuscatedProfileId != other.obfuscatedProfileId) return false
        return true
    }

    /**
     * Folds each field into the result with the 31 multiplier, in the same order as equals; a null
     * state or a null id string adds 0.
     */
    override fun hashCode(): Int {
        var result = orderId.hashCode()
        result = 31 * result + packageName.hashCode()
        result = 31 * result + sku.hashCode()
        result = 31 * result + purchaseTime.hashCode()
        result = 31 * result + purchaseToken.hashCode()
        result = 31 * result + (purchaseState?.hashCode() ?: 0)
        result = 31 * result + developerPayload.hashCode()
        result = 31 * result + isAcknowledged.hashCode()
        result = 31 * result + isAutoRenewing.hashCode()
        result = 31 * result + originalJson.hashCode()
        result = 31 * result + signature.hashCode()
        result = 31 * result + (obfuscatedAccountId?.hashCode() ?: 0)
        result = 31 * result + (obfuscatedProfileId?.hashCode() ?: 0)
        return result
    }

    class BillingPurchaseCreator : Parcelable.Creator<BillingPurchase> {

        /**
         * Reads in exactly writeToParcel's order; the int before the state is the presence flag,
         * so 0 gives a null state without consuming a name, and each boolean comes back true for
         * any nonzero int. Each !! throws if a non-null field was written as null.
         */
        override fun createFromParcel(parcel: Parcel): BillingPurchase =
            BillingPurchase(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else BillingPurchaseState.CREATOR.createFromParcel(
                    parcel
                ),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )

        override fun newArray(size: Int): Array<BillingPurchase?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(orderId)
        out.writeString(packageName)
        out.writeString(sku)
        out.writeLong(purchaseTime)
        out.writeString(purchaseToken)
        // Writes 1 and then the state's name, or just 0 when there is no state; the reader uses
        // this flag to know whether a name string follows.
        if (purchaseState == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            purchaseState.writeToParcel(out, flags)
        }
        out.writeString(developerPayload)
        // Booleans travel as ints, so an acknowledged, non-renewing purchase writes 1 and then 0.
        out.writeInt(if (isAcknowledged) 1 else 0)
        out.writeInt(if (isAutoRenewing) 1 else 0)
        out.writeString(originalJson)
        out.writeString(signature)
        out.writeString(obfuscatedAccountId)
        out.writeString(obfuscatedProfileId)
    }

    override fun toString() =
        "BillingPurchase(" +
                "orderId=$orderId, " +
                "packageName=$packageName, " +
                "sku=$sku, " +
                "purchaseTime=$purchaseTime, " +
                "purchaseToken=$purchaseToken, " +
                "purchaseState=$purchaseState, " +
                "developerPayload=$developerPayload, " +
                "isAcknowledged=$isAcknowledged, " +
                "isAutoRenewing=$isAutoRenewing, " +
                "originalJson=$originalJson, " +
                "signature=$signature, " +
                "obfuscatedAccountId=$obfuscatedAccountId, " +
                "obfuscatedProfileId=$obfuscatedProfileId" +
                ")"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BillingPurchase> = BillingPurchaseCreator()
    }
}
