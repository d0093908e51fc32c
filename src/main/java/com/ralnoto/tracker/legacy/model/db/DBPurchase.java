/*
 * Stores a billing purchase as a row of the "InAppPurchases" table and turns it back into a
 * BillingPurchase. The first constructor flattens a BillingPurchase, converting its purchase-state
 * enum to an int, and getPurchase() reverses that by searching the enum values for the matching
 * int. The column-name constants are public so queries can use the same strings the annotations
 * declare. SKU and token form one unique group, so saving a row whose pair is already stored is
 * ignored by the conflict rule instead of failing.
 */
package com.ralnoto.tracker.legacy.model.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenveria.billing.core.model.BillingPurchase;
import com.fenveria.billing.core.model.BillingSkuType;

@Table(name = "InAppPurchases", id = "_id")
public class DBPurchase extends Model {

    /**
     * Shared by the SKU and token annotations, which ties both columns into a single unique
     * constraint over the pair rather than two separate ones.
     */
    public static final String GROUP_SINGLE_INAPP_PURCHASE = "single-inapp_purchase";
    public static final String COLUMN_ITEM_TYPE = "COLUMN_ITEM_TYPE";
    public static final String COLUMN_ORDER_ID = "COLUMN_ORDER_ID";
    public static final String COLUMN_PACKAGE_NAME = "COLUMN_PACKAGE_NAME";
    public static final String COLUMN_SKU = "COLUMN_SKU";
    public static final String COLUMN_PURCHASE_TIME = "COLUMN_PURCHASE_TIME";
    public static final String COLUMN_PURCHASE_STATE = "COLUMN_PURCHASE_STATE";
    public static final String COLUMN_DEVELOPER_PAYLOAD = "COLUMN_DEVELOPER_PAYLOAD";
    public static final String COLUMN_TOKEN = "COLUMN_TOKEN";
    public static final String COLUMN_SIGNATURE = "COLUMN_SIGNATURE";

    @Column(name = COLUMN_ITEM_TYPE)
    @NonNull private String mItemType;

    @Column(name = COLUMN_ORDER_ID)
    @Nullable private String mOrderId;

    @Column(name = COLUMN_PACKAGE_NAME)
    @Nullable private String mPackageName;

    /**
     * Uniqueness is on the SKU and token together; with IGNORE, a save repeating an existing pair
     * leaves the old row and raises no error, and because SQLite treats NULLs as distinct, rows
     * with a null SKU or token never clash.
     */
    @Column(name = COLUMN_SKU, onUniqueConflicts = Column.ConflictAction.IGNORE, uniqueGroups = GROUP_SINGLE_INAPP_PURCHASE)
    @Nullable private String mSku;

    @Column(name = COLUMN_PURCHASE_TIME)
    private long mPurchaseTime;

    @Column(name = COLUMN_PURCHASE_STATE)
    private int mPurchaseState;

    @Column(name = COLUMN_DEVELOPER_PAYLOAD)
    @Nullable private String mDeveloperPayload;

    @Column(name = COLUMN_TOKEN, onUniqueConflicts = Column.ConflictAction.IGNORE, uniqueGroups = GROUP_SINGLE_INAPP_PURCHASE)
    @Nullable private String mToken;

    @Column(name = COLUMN_SIGNATURE)
    @Nullable private String mSignature;

    /**
     * skuType is stored as the item type unchanged; every other column is copied from the
     * purchase.
     */
    public DBPurchase(@NonNull BillingPurchase purchase, @NonNull String skuType) {
        final int purchaseState;

        // A null state is mapped to the UNSPECIFIED_STATE value so the primitive int column always
        // holds a value the enum search in getPurchase() can match.
        if (purchase.getPurchaseState() != null) {
            purchaseState = purchase.getPurchaseState().getValue();
        } else {
            purchaseState = BillingPurchase.BillingPurchaseState.UNSPECIFIED_STATE.getValue();
        }

        mItemType = skuType;
        mOrderId = purchase.getOrderId();
        mPackageName = purchase.getPackageName();
        mSku = purchase.getSku();
        mPurchaseTime = purchase.getPurchaseTime();
        mPurchaseState = purchaseState;
        mDeveloperPayload = purchase.getDeveloperPayload();
        mToken = purchase.getPurchaseToken();
        mSignature = purchase.getSignature();
    }

    /**
     * Defaults the item type to the in-app value so the non-null field holds something before any
     * setter runs; every other column keeps its Java default.
     */
    public DBPurchase(){
        mItemType = BillingSkuType.INAPP.getValue();
    }

    public @Nullable
    String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public @NonNull
    String getItemType() {
        return mItemType;
    }

    public @Nullable
    String getOrderId() {
        return mOrderId;
    }

    public @Nullable
    String getPackageName() {
        return mPackageName;
    }

    public @NonNull
    BillingPurchase getPurchase() {
        // The loop does not break, so if several constants share a value the last one wins; if
        // none matches, purchaseState stays null and is passed on as null. For example, a row
        // saved from a null state holds the UNSPECIFIED_STATE value and comes back as that
        // constant.
        BillingPurchase.BillingPurchaseState purchaseState = null;
        for (BillingPurchase.BillingPurchaseState billingPurchaseState : BillingPurchase.BillingPurchaseState.values()) {
            if (billingPurchaseState.getValue() == mPurchaseState) {
                purchaseState = billingPurchaseState;
            }
        }

        // Values this table does not store are filled with false, false, the empty string and two
        // nulls, so a save-and-load round trip does not bring them back.
        return new BillingPurchase(mOrderId,
                mPackageName,
                mSku,
                mPurchaseTime,
                mToken,
                purchaseState,
                mDeveloperPayload,
                false,
                false,
                "",
                mSignature,
                null,
                null);
    }

    public int getPurchaseState() {
        return mPurchaseState;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    public String getSignature() {
        return mSignature;
    }

    public @Nullable
    String getSku() {
        return mSku;
    }

    public @Nullable
    String getToken() {
        return mToken;
    }

    public void setDeveloperPayload(@Nullable String developerPayload) {
        this.mDeveloperPayload = developerPayload;
    }

    public void setOrderId(@Nullable String orderId) {
        this.mOrderId = orderId;
    }

    public void setPackageName(@Nullable String packageName) {
        this.mPackageName = packageName;
    }

    public void setPurchaseState(int purchaseState) {
        this.mPurchaseState = purchaseState;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.mPurchaseTime = purchaseTime;
    }

    public void setSignature(String signature) {
        mSignature = signature;
    }

    public void setSku(@Nullable String sku) {
        this.mSku = sku;
    }

    public void setToken(@Nullable String token) {
        this.mToken = token;
    }

    public void setmItemType(@NonNull String itemType) {
        this.mItemType = itemType;
    }

    @Override
    public String toString() {
        return "DBPurchase{" +
                "mItemType='" + mItemType + '\'' +
                ", mOrderId='" + mOrderId + '\'' +
                ", mPackageName='" + mPackageName + '\'' +
                ", mSku='" + mSku + '\'' +
                ", mPurchaseTime=" + mPurchaseTime +
                ", mPurchaseState=" + mPurchaseState +
                ", mDeveloperPayload='" + mDeveloperPayload + '\'' +
                ", mToken='" + mToken + '\'' +
                ", mSignature='" + mSignature + '\'' +
                '}';
    }

}
