/*
 * Resubmits purchases stored in the database to the in-app service. fromCallable defers the work
 * until subscription and runs it on the subscriber's thread. A failure while reading purchases is
 * logged and treated like an empty list, so the Observable still emits. Each purchase is submitted
 * with its stored item type.
 */
package app.sync

import io.reactivex.Observable
import com.fenveria.billing.core.model.BillingSkuType
import com.ralnoto.tracker.legacy.inapp.InAppService
import com.ralnoto.tracker.legacy.utils.DataRepository
import com.ralnoto.tracker.legacy.utils.Logger2
import app.core.TrackerApplication

class PurchaseSyncTask : SyncTask {
    override fun sync(): Observable<Unit> =
        syncPurchasesObservable()

    private fun syncPurchasesObservable(): Observable<Unit> =
        Observable.fromCallable { syncPurchases() }

    private fun syncPurchases() {
        val purchases = try {
            DataRepository.getPurchases()
        } catch (e: Exception) {
            Logger2.logException(e)
            null
        }
        if (purchases.isNullOrEmpty()) {
            Logger2.logVerbose("No purchases in DB to sync, skipping...")
        } else {
            Logger2.logVerbose("Syncing purchases: $purchases")
            purchases.forEach {
                InAppService.submitSubscription(
                    TrackerApplication.getInstance(), it.purchase,
                    BillingSkuType.findByValue(it.itemType) ?: BillingSkuType.INAPP
                )
            }
        }
    }
}
