/*
 * Uploads each stored BMI row whose Synced column is false and marks a row synced once the server
 * reports it valid. Subscribing to sync runs the query on the subscribing thread and starts one
 * upload subscription per row. The emitted Unit only means every upload was subscribed. Responses
 * are handled by subscriptions held in the shared CompositeDisposable, which dispose clears. A row
 * the server marks invalid stays unsynced, so the next sync sends it again. Upload errors are only
 * logged.
 */
package app.sync

import io.reactivex.Observable
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.BMIDatum
import com.ralnoto.tracker.legacy.model.beans.BMIRequest
import com.ralnoto.tracker.legacy.model.db.DBBMI
import com.ralnoto.tracker.legacy.network.service.BaseService
import com.ralnoto.tracker.legacy.utils.Logger2
import io.reactivex.disposables.CompositeDisposable

class BmiSyncer : SyncTask {
    private val disposables = CompositeDisposable()

    override fun sync(): Observable<Unit> = createSyncObservable()

    private fun createSyncObservable(): Observable<Unit> {
        return Observable.fromCallable { syncUnsyncedBmi() }
    }

    private fun syncUnsyncedBmi() {
        val bmiList = Select()
            .from(DBBMI::class.java)
            .where("Synced = ?", false)
            .execute<DBBMI>()
        bmiList.forEach { bmi -> uploadBmi(bmi) }
    }

    private fun uploadBmi(dbbmi: DBBMI) {
        val request = BMIRequest.BMIRequestBuilder()
            .time(dbbmi.time)
            .bmi(dbbmi.bmi)
            .build()
        val observable = BaseService.getInstance().addBmiEntry(request)
        // Each row gets its own BmiValidHandler, so a response updates exactly the row it was sent
        // for.
        disposables.add(observable.subscribe(BmiValidHandler(dbbmi)::invoke,
            LogErrorHandler::invoke))
    }

    fun dispose() {
        // clear disposes the pending uploads but leaves the container usable for later syncs.
        disposables.clear()
    }

    private class BmiValidHandler(private val dbbmi: DBBMI) : (Any?) -> Unit {
        override fun invoke(datum: Any?) {
            markSynced(datum as BMIDatum)
        }

        private fun markSynced(datum: BMIDatum) {
            val isValid = datum.valid
            if (isValid) {
                // endTransaction runs in finally, so the transaction is always closed; if save
                // throws, setTransactionSuccessful is skipped and the change is rolled back.
                ActiveAndroid.beginTransaction()
                try {
                    dbbmi.synced = true
                    dbbmi.save()
                    ActiveAndroid.setTransactionSuccessful()
                } finally {
                    ActiveAndroid.endTransaction()
                }
            }
        }
    }

    private object LogErrorHandler : (Any?) -> Unit {
        override fun invoke(t: Any?) {
            Logger2.logException(t as Throwable)
        }
    }
}
