/*
 * Uploads locally changed weight records to HealthDataService2 and marks them synced once the
 * server accepts them. buildSyncObservable runs the work on the REST scheduler inside a class-wide
 * lock, between ModelSyncRegistry begin and end calls. syncUnsyncedWeights sends valid rows
 * through pushWeight and invalid ones through uploadWeight. Request subscriptions are held in one
 * CompositeDisposable.
 */
package app.sync

import de.greenrobot.event.EventBus
import app.network3.ApiClient
import app.network3.findSelfLink
import io.reactivex.Observable
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.db.DBWeight
import com.ralnoto.tracker.legacy.model.events.UpdateWeightsEvent
import com.ralnoto.tracker.legacy.model.request.WeightRequest
import com.ralnoto.tracker.legacy.network.service.HealthDataService2
import com.ralnoto.tracker.legacy.utils.DataRepository
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.NumberUtils
import io.reactivex.disposables.CompositeDisposable
import app.data.ModelSyncRegistry

class WeightSyncTask(private val useCache: Boolean) : ServiceComponent {

    private val disposables = CompositeDisposable()

    override fun getSyncObservable(): Observable<Unit> = buildSyncObservable()

    private fun buildSyncObservable(): Observable<Unit> = Observable.fromCallable {
        // The lock is on the class, so two WeightSyncTask instances cannot run the unsynced-row
        // pass at the same time.
        synchronized(WeightSyncTask::class.java) {
            ModelSyncRegistry.getInstance().forModel(DBWeight::class.java).begin()
            syncUnsyncedWeights()
            ModelSyncRegistry.getInstance().forModel(DBWeight::class.java).end()
        }
    }.subscribeOn(ApiClient.provideRestScheduler())

    private fun syncUnsyncedWeights() {
        val weights = Select().from(DBWeight::class.java)
                .where("Synced = ?", false)
                .execute<DBWeight>()

        // Rows with valid false go to uploadWeight, which deletes their server copy through the
        // row's self link.
        weights.forEach {
            if (it.valid) {
                pushWeight(it)
            } else {
                uploadWeight(it)
            }
        }

        // The event is posted whenever at least one unsynced row was found.
        if (weights.isNotEmpty()) {
            EventBus.getDefault().post(UpdateWeightsEvent())
        }
    }

    private fun pushWeight(weight: DBWeight) {
        val request = WeightRequest.WeightRequestBuilder()
                .time(weight.time)
                .mass(weight.mass)

        weight.fatMass?.let {
            if (NumberUtils.compareDoubles(weight.fatMass.toDouble(), 0.0) >= 1)
                request.fatMass(weight.fatMass)
        }

        request.source(weight.source)


        // Only a response with valid true marks the row synced and copies the server's expiration
        // time, fat mass and self link; on an invalid response or an error the row stays unsynced
        // and is selected again by the next run.
        disposables.add(HealthDataService2.getInstance().addWeightWith(request.build(), useCache).subscribe({
            if (it.valid) {
                weight.synced = true
                weight.expirationTime = it.expirationTime
                weight.fatMass = it.fatMass
                weight.selfLink = findSelfLink(it.links)
                DataRepository.saveInTransaction(weight)
            }
        }, { Logger2.logException(it) }))
    }

    private fun uploadWeight(weight: DBWeight) {
        if (!weight.selfLink.isNullOrEmpty()) {

            val weightResourceToDelete = weight.selfLink

            disposables.add(HealthDataService2.getInstance().deleteItemFlagged(weightResourceToDelete, useCache).subscribe({
                ActiveAndroid.beginTransaction()
                try {
                    // After the server delete succeeds, the row is looked up again by Time inside
                    // a transaction and marked synced; if no row with that time exists any more,
                    // nothing is written.
                    val dbWeight = Select().from(DBWeight::class.java)
                            .where("Time = ?", weight.time)
                            .executeSingle<DBWeight>()

                    dbWeight?.let {
                        it.synced = true
                        it.save()
                    }
                    ActiveAndroid.setTransactionSuccessful()
                } finally {
                    ActiveAndroid.endTransaction()
                }
            }, { Logger2.logException(it) }))
        } else {
            // Without a self link no server request is made, and the row is only marked synced
            // locally.
            weight.synced = true
            weight.saveWithoutNotifyingContentResolver()
        }
    }
}
