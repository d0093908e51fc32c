/*
 * Immutable result of submitting a purchase: a success flag, the purchase, its SKU type and a
 * numeric code. The code has no getter, and neither it nor the SKU type appears in toString.
 */
package app.subscription;

import com.fenveria.billing.core.model.BillingPurchase;
import com.fenveria.billing.core.model.BillingSkuType;

public class SubscriptionSubmitEvent {
    private final boolean success;
    private final BillingPurchase purchase;
    private final BillingSkuType skuType;
    private final int code;

    public SubscriptionSubmitEvent(boolean success, BillingPurchase purchase, BillingSkuType skuType) {
        // Derives the code from the flag: true gives 0 and false gives 6.
        this(success, purchase, skuType, success ? 0 : 6);
    }

    public SubscriptionSubmitEvent(boolean success, BillingPurchase purchase, BillingSkuType skuType, int code) {
        this.success = success;
        this.purchase = purchase;
        this.skuType = skuType;
        this.code = code;
    }

    public BillingPurchase getPurchase() {
        return this.purchase;
    }

    public BillingSkuType getSkuType() {
        return this.skuType;
    }

    public boolean isSuccess() {
        return this.success;
    }

    @Override
    public String toString() {
        return "SubscriptionSubmitEvent{isSuccess=" + this.success + ", purchase=" + this.purchase + '}';
    }
}
