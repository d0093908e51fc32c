/*
 * Pushes locally changed body records to the server. sync runs syncPendingBodies on the REST
 * scheduler, which walks every DBBody row with Synced false, deleting rows flagged deleted inside
 * a transaction and uploading the rest. Each upload is its own subscription, kept in subscriptions
 * so cancelPending can drop those still running. A successful response marks the row synced and,
 * when valid, sets updatePending, which is read once after the loop, so results that arrive later
 * are only acted on by a later sync.
 */
package app.sync

import app.network3.ApiClient
import io.reactivex.Observable
import com.activeandroid.ActiveAndroid
import com.activeandroid.Model
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.db.DBBody
import com.ralnoto.tracker.legacy.model.events.UpdateBodyValuesEvent
import com.ralnoto.tracker.legacy.model.request.BodyRequest
import com.ralnoto.tracker.legacy.network.service.HealthDataService
import com.ralnoto.tracker.legacy.utils.DataRepository
import de.greenrobot.event.EventBus
import io.reactivex.disposables.CompositeDisposable

class BodySyncTask(private val immediate: Boolean) : SyncTask {
    /**
     * Holds the upload subscriptions until cancelPending clears them.
     */
    private val subscriptions = CompositeDisposable()
    /**
     * Set from upload callbacks and reset once the event has been posted.
     */
    private var updatePending = false

    override fun sync(): Observable<Unit> = syncBodies()

    /**
     * Removes the row locally by its id; nothing is sent to the server here.
     */
    private fun deleteBody(body: DBBody) {
        ActiveAndroid.beginTransaction()
        try {
            Model.delete(DBBody::class.java, body.id)
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

    private fun syncBodies(): Observable<Unit> =
        Observable.fromCallable { syncPendingBodies() }
            .subscribeOn(ApiClient.provideRestScheduler())

    /**
     * Locking on the class object serializes runs across all instances, so two runs never walk the
     * unsynced rows at once.
     */
    private fun syncPendingBodies() = synchronized(BodySyncTask::class.java) {
        for (body in Select().from(DBBody::class.java).where("Synced = ?", false).execute<DBBody>()) {
            if (body.deleted) {
                deleteBody(body)
            } else {
                uploadBody(body)
            }
        }
        if (updatePending) {
            EventBus.getDefault().post(UpdateBodyValuesEvent())
            updatePending = false
        }
    }

    private fun uploadBody(body: DBBody) {
        // Waist is added only when present; height and waist are sent as doubles.
        val request = BodyRequest.BodyRequestBuilder()
            .setTime(body.time)
            .setSex(body.sex)
            .setDateOfBirth(body.dateOfBirth)
            .setHeight(body.height.toDouble())
            .source(body.source)
            .also { r -> body.waist?.let { r.setWaist(it.toDouble()) } }
            .build()
        val disposable = HealthDataService.getInstance()
            .uploadBodyWith(request, immediate)
            .subscribe(
                { result ->
                    if (result.valid) {
                        updatePending = true
                    }
                    // The row is marked synced after any successful response, even when
                    // result.valid is false; on error it stays unsynced for the next run.
                    DataRepository.saveInTransaction(body.setSynced(true))
                },
                SyncErrorLogger::logError
            )
        subscriptions.add(disposable)
    }

    /**
     * Pending uploads are disposed but the container stays usable; their rows stay unsynced.
     */
    fun cancelPending() {
        subscriptions.clear()
    }
}
