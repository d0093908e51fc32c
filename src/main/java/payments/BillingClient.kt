package payments

import android.app.Activity
import androidx.annotation.VisibleForTesting
import com.fenveria.billing.core.model.BillingPurchase
import com.fenveria.billing.core.model.BillingSkuDetails
import com.fenveria.billing.core.model.BillingSkuType

/**
 * In-app billing of the store screen, standing in for the app store's billing library: there is
 * no app store in this build, so the store offers no products, reports no purchases and every
 * purchase attempt fails as "billing unavailable". Only a test may make the store report products
 * or purchases (addSkuDetails, addPurchase); a purchase is verified only when it is one of those
 * and carries the developer payload the app expects.
 */
class BillingClient {

    private val skuDetails = mutableListOf<BillingSkuDetails>()
    private val purchases = mutableListOf<Pair<BillingPurchase, BillingSkuType>>()
    private var connected = false

    fun setupAsync(onSuccess: () -> Unit, onError: (BillingException) -> Unit) {
        connected = true
        onSuccess()
    }

    fun querySkuDetailsAsync(
        skus: List<String>,
        type: BillingSkuType,
        onSuccess: (List<BillingSkuDetails>) -> Unit,
        onError: (BillingException) -> Unit,
    ) {
        if (!connected) return onError(notConnected())
        onSuccess(skuDetails.filter { it.sku in skus && it.type == type })
    }

    fun queryPurchasesAsync(
        type: BillingSkuType,
        onSuccess: (List<BillingPurchase>) -> Unit,
        onError: (BillingException) -> Unit,
    ) {
        if (!connected) return onError(notConnected())
        onSuccess(purchases.filter { it.second == type }.map { it.first })
    }

    fun launchPurchaseFlow(
        activity: Activity,
        skuDetails: BillingSkuDetails,
        developerPayload: String,
        onSuccess: (BillingPurchase) -> Unit,
        onError: (BillingException) -> Unit,
    ) {
        onError(BillingException(BILLING_UNAVAILABLE, "No app store: ${skuDetails.sku} cannot be bought"))
    }

    fun consumeAsync(purchase: BillingPurchase, onSuccess: () -> Unit, onError: (BillingException) -> Unit) {
        if (!connected) return onError(notConnected())
        if (purchases.removeAll { it.first == purchase }) onSuccess()
        else onError(BillingException(ITEM_NOT_OWNED, "${purchase.sku} is not owned"))
    }

    /**
     * True only for a purchase the store reports as bought, made with this developer payload.
     */
    fun verifyPurchase(purchase: BillingPurchase, developerPayload: String?): Boolean =
        purchases.any { it.first == purchase } &&
                purchase.purchaseState == BillingPurchase.BillingPurchaseState.PURCHASED &&
                developerPayload != null && purchase.developerPayload == developerPayload

    fun disconnect() {
        connected = false
    }

    @VisibleForTesting
    fun addSkuDetails(details: BillingSkuDetails) {
        skuDetails += details
    }

    @VisibleForTesting
    fun addPurchase(purchase: BillingPurchase, type: BillingSkuType) {
        purchases += purchase to type
    }

    private fun notConnected() = BillingException(SERVICE_DISCONNECTED, "Billing is not set up")

    companion object {
        /** Response codes of the app store's billing library. */
        const val SERVICE_DISCONNECTED = -1
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_NOT_OWNED = 8
    }
}
