package app.sync

import de.greenrobot.event.EventBus
import io.reactivex.Observable
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.HeartrateDatum
import com.ralnoto.tracker.legacy.model.beans.HeartrateEntryRequest
import com.ralnoto.tracker.legacy.model.db.DBHeartrate
import com.ralnoto.tracker.legacy.model.events.UpdateHeartRatesEvent
import com.ralnoto.tracker.legacy.network.service.HealthDataService2
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.DataRepository
import com.ralnoto.tracker.legacy.utils.Logger2
import app.network3.ApiClient
import app.network3.ResourceLink
import androidx.work.ListenableWorker
import io.reactivex.disposables.CompositeDisposable
import app.data.ModelSyncRegistry
import java.sql.Date

// Syncs local heart-rate rows with the server: deleted rows are removed there, the rest are uploaded.
// Each uploaded row gets a selfLink, which is later used to update or delete it.
class HeartrateSyncer : SyncTask {
    /**
     * Holds every in-flight delete and upload call, so cancel() can dispose all of them together.
     */
    private val subscriptions = CompositeDisposable()

    override fun sync(): Observable<Unit> = buildSyncObservable()

    fun cancel() {
        subscriptions.dispose()
    }

    /**
     * Handles rows marked deleted. With no selfLink the row never reached the server, so it is
     * only marked synced locally.
     */
    private fun refreshHeartrate(heartrate: DBHeartrate) {
        if (heartrate.selfLink != null && heartrate.selfLink.isNotEmpty()) {
            // delete it from the server, and mark the local record as synced
            val deleteObservable = HealthDataService2.getInstance().deleteItemByUrl(heartrate.selfLink)
            subscriptions.add(
                deleteObservable.subscribe({ responseBody ->
                    ActiveAndroid.beginTransaction()
                    try {
                        // Re-reads the row by Time because the response arrives later, and the row
                        // may have changed or gone by then.
                        val regetHeartrate = Select().from(DBHeartrate::class.java)
                            .where("Time = ?", heartrate.time)
                            .executeSingle<DBHeartrate>()
                        // If no row matches that time any more, nothing is saved. The transaction
                        // still commits.
                        if (regetHeartrate != null) {
                            regetHeartrate.synced = true
                            regetHeartrate.save()
                        }
                        ActiveAndroid.setTransactionSuccessful()
                    } finally {
                        // Runs even if the query or save throws. The commit happens only if
                        // setTransactionSuccessful was reached.
                        ActiveAndroid.endTransaction()
                    }
                    ListenableWorker.Result.success()
                }, { error -> Logger2.logException(error) })
            )
            return
        }
        heartrate.synced = true
        heartrate.saveWithoutNotifyingContentResolver()
    }

    private fun uploadHeartrate(heartrate: DBHeartrate) {
        val heartrateEntryRequest = HeartrateEntryRequest.HeartrateEntryRequestBuilder()
            .time(heartrate.time)
            .endTime(heartrate.endTime)
            .resting(heartrate.resting)
            .source(heartrate.source)
            .build()

        // if there's already a selfLink, update that entry; otherwise create new
        val observable = if (heartrate.selfLink != null && heartrate.selfLink.isNotEmpty()) {
            // An existing selfLink means the server already has this entry, so the request goes to
            // that entry instead of creating another.
            HealthDataService2.getInstance().addHeartRateFor(heartrate.selfLink, heartrateEntryRequest)
        } else {
            HealthDataService2.getInstance().createHeartrate(heartrateEntryRequest)
        }

        subscriptions.add(
            observable.subscribe({ response ->
                if (response.valid) {
                    // An invalid response leaves the row unsynced, so the next sync picks it up
                    // again.
                    DataRepository.saveModels {
                        try {
                            heartrate.endTime = endTimeFor(response, heartrate)
                            heartrate.selfLink = ResourceLink.findDecodedServerPath(response.links, "self")
                        } catch (e: Throwable) {
                            Logger2.logException(e)
                        }
                        // Runs even when reading the end time or selfLink throws. The row is then
                        // saved as synced and is not retried.
                        heartrate.synced = true
                        listOf(heartrate)
                    }
                }
            }, { error -> Logger2.logException(error) })
        )
    }

    // Uses the server's end time, else the local one, else the entry's time plus one minute.
    private fun endTimeFor(heartrateDatum: HeartrateDatum, dbHeartrate: DBHeartrate): String {
        // The fallback adds 60,000 ms. A parsed time of t ms becomes an end time of t + 60000.
        return if (heartrateDatum.endTime != null && !heartrateDatum.endTime.isEmpty()) {
            heartrateDatum.endTime
        } else if (dbHeartrate.endTime == null || dbHeartrate.endTime.isEmpty()) {
            val time = DateUtils2.parseIsoOrNow(heartrateDatum.time)
            DateUtils2.toIsoUtcString(Date(1000 * 60 + time.time))
        } else {
            dbHeartrate.endTime
        }
    }

    // Performs the actual database read + upload loop. Wrapped in a synchronized block
    // so only one sync runs at a time.
    private fun buildSyncObservable(): Observable<Unit> =
        Observable.fromCallable {
            // Locks on the class, so syncs from all instances are serialised. The lock only covers
            // the query and issuing requests. Responses are handled after it is released.
            synchronized(HeartrateSyncer::class.java) {
                // Must be paired with endBatch below, after all rows have been processed.
                ModelSyncRegistry.getInstance().forModel(DBHeartrate::class.java).beginBatch()
                try {

                // find all heartrates not yet synced
                val heartratesToUpload = Select().from(DBHeartrate::class.java)
                    .where("Synced = ?", false)
                    .execute<DBHeartrate>()

                // Unsynced rows marked invalid (deleted in the app) are removed from the server. Every other unsynced
                // row is uploaded.
                for (heartrateToUpload in heartratesToUpload) {
                    if (!heartrateToUpload.valid) {
                        refreshHeartrate(heartrateToUpload)
                    } else {
                        uploadHeartrate(heartrateToUpload)
                    }
                }

                // tell the rest of the app that heart rates have changed
                if (heartratesToUpload.isNotEmpty()) {
                    // Posted once the requests are issued, before any response has arrived, and
                    // only when at least one row was found.
                    EventBus.getDefault().post(UpdateHeartRatesEvent())
                }

                } finally {
                ModelSyncRegistry.getInstance().forModel(DBHeartrate::class.java).endBatch()
                }
            }
        }.subscribeOn(ApiClient.createScheduler())
}
