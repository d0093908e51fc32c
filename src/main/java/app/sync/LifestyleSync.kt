/*
 * Uploads every lifestyle row whose Synced flag is false, one request per row, and relies on
 * MarkSyncedHandler to flag each row synced after a valid response. Upload subscriptions are
 * collected in disposables so that dispose can cancel those still pending.
 */
package app.sync

import io.reactivex.Observable
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.LifestylesDatum
import com.ralnoto.tracker.legacy.model.beans.PostLifestylesRequest
import com.ralnoto.tracker.legacy.model.db.DBLifestyle
import com.ralnoto.tracker.legacy.network.service.HealthDataService2
import com.ralnoto.tracker.legacy.utils.Logger2
import io.reactivex.disposables.CompositeDisposable

class LifestyleSync(private val force: Boolean) : ServiceComponent {
    private val disposables = CompositeDisposable()

    private fun syncUnsynced(): Observable<Unit> {
        // The query runs on subscription. The single Unit is emitted once all uploads are
        // subscribed, not when they finish.
        return Observable.fromCallable {
            Select().from(DBLifestyle::class.java)
                .where("Synced = ?", false)
                .execute<DBLifestyle>().forEach { lifestyle ->
                    syncLifestyle(lifestyle)
                }
        }
    }

    private fun syncLifestyle(lifestyle: DBLifestyle) {
        // The diet value is sent inside the Custom field.
        val lifestylesRequest =
            PostLifestylesRequest
                .PostLifestylesRequestBuilder()
                .alcohol(lifestyle.alcohol)
                .coffee(lifestyle.coffee)
                .exerciseLevel(lifestyle.exerciseLevel)
                .smokingEver(lifestyle.smokingEver)
                .smokingNow(lifestyle.smokingNow)
                .smokingProduct(lifestyle.smokingProduct)
                .smokingQuantity(lifestyle.smokingQuantity)
                .smokingQuit(lifestyle.smokingQuit)
                .smokingStart(lifestyle.smokingStart)
                .custom(LifestylesDatum.Custom(lifestyle.diet))
                .time(lifestyle.time)
                .build()

        val lifestyleSubscription =
            HealthDataService2.instance.uploadLifestyles(lifestylesRequest, force)
                .subscribe(MarkSyncedHandler(lifestyle)) {
                    Logger2.e(it)
                }

        disposables.add(lifestyleSubscription)
    }

    fun dispose() {
        // clear cancels pending uploads but keeps the container usable for later syncs.
        disposables.clear()
    }

    override fun sync(): Observable<Unit> {
        return syncUnsynced()
    }
}
