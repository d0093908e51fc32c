/*
 * Pushes locally changed blood pressure rows to the server. createObservable runs one pass on the
 * REST scheduler. The pass selects every row with Synced false and either deletes its server copy
 * or posts it as a new entry. Replies arrive in subscriptions held in a shared
 * CompositeDisposable. Only a successful reply marks its row synced, so a row whose call fails
 * stays unsynced and is picked up again on a later pass.
 */
package app.sync

import de.greenrobot.event.EventBus
import io.reactivex.Observable
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.BloodpressureEntryRequest
import com.ralnoto.tracker.legacy.model.db.DBBloodPressure
import com.ralnoto.tracker.legacy.model.events.UpdateHeartRatesEvent
import com.ralnoto.tracker.legacy.network.service.HealthDataService2
import com.ralnoto.tracker.legacy.utils.Logger2
import app.data.ModelSyncRegistry
import app.network3.ApiClient
import app.network3.ResourceLink
import io.reactivex.disposables.CompositeDisposable

class BloodPressureSyncAction : ServiceComponent {

    /**
     * Holds the delete and upload subscriptions so dispose can cancel every pending server call at
     * once; clear leaves it usable for the next pass.
     */
    private val disposables = CompositeDisposable()

    override fun createObservable(): Observable<Unit> {
        // fromCallable defers the database work until subscription and emits a single Unit once
        // the pass returns.
        return Observable.fromCallable  {
            resetAndResync()
        }
                .subscribeOn(ApiClient.provideRestScheduler())
    }

    private fun resetAndResync() {
        // Locks on the BloodworkSyncer class object, so among code locking that same class only
        // one thread at a time runs this block.
        synchronized(BloodworkSyncer::class.java) {
            // Mark the start and the end of the blood pressure sync
            ModelSyncRegistry.getInstance().forModel(DBBloodPressure::class.java).begin()
            syncUnsynced()
            ModelSyncRegistry.getInstance().forModel(DBBloodPressure::class.java).end()
        }
    }

    fun dispose() {
        disposables.clear()
    }

    private fun syncUnsynced() {
        val unsyncedModels = Select().from(DBBloodPressure::class.java)
                .where("Synced = ?", false)
                .execute<DBBloodPressure>()

        for (unsyncedModel in unsyncedModels) {
            // Rows flagged not valid are removed on the server; valid rows are posted as new
            // entries.
            if (!unsyncedModel.valid) {
                uploadPressure(unsyncedModel)
            } else {
                uploadNewPressure(unsyncedModel)
            }
        }

        if (unsyncedModels.isNotEmpty()) {
            // Posted once per pass, and only when at least one unsynced row was found.
            EventBus.getDefault().post(UpdateHeartRatesEvent())
        }
    }

    private fun uploadPressure(dbBloodPressure: DBBloodPressure) {
        // An empty self link means the row has no server copy, so nothing is deleted and the row
        // is only marked synced locally.
        if (dbBloodPressure.selfLink.isNotEmpty()) {
            val deletePressureObservable = HealthDataService2.getInstance().deleteItemByUrl(dbBloodPressure.selfLink)
            disposables.add(deletePressureObservable.subscribe(
                    {
                        ActiveAndroid.beginTransaction()
                        try {
                            // The row is looked up again by its Time value instead of saving the
                            // passed object, so the flag lands on whichever row holds that time
                            // now; if none does, nothing is written.
                            val model = Select().from(DBBloodPressure::class.java)
                                    .where("Time = ?", dbBloodPressure.time)
                                    .executeSingle<DBBloodPressure>()
                            if (model != null) {
                                model.synced = true
                                model.save()
                            }
                            ActiveAndroid.setTransactionSuccessful()
                        } finally {
                            ActiveAndroid.endTransaction()
                        }
                    },
                    { Logger2.logException(it) })
            )
        } else {
            dbBloodPressure.synced = true
            dbBloodPressure.saveWithoutNotifyingContentResolver()
        }
    }

    private fun uploadNewPressure(dbBloodPressure: DBBloodPressure) {
        val pressureBuilder = BloodpressureEntryRequest.BloodpressureEntryRequestBuilder()
                .time(dbBloodPressure.time)
                .systolic(dbBloodPressure.systolic)
                .diastolic(dbBloodPressure.diastolic)
                .source(dbBloodPressure.source)

        val sendNewPressureObservable = HealthDataService2.getInstance().addBloodPressureEntry(pressureBuilder.build())
        disposables.add(sendNewPressureObservable.subscribe(
                {bloodPressureDatum ->
                    dbBloodPressure.valid = bloodPressureDatum.valid
                    dbBloodPressure.fenveriaId = bloodPressureDatum.id
                    dbBloodPressure.synced = true
                    // Storing the self link lets a later delete of this row target its server
                    // copy.
                    dbBloodPressure.selfLink = ResourceLink.findDecodedServerPath(bloodPressureDatum.links, "self")
                    dbBloodPressure.saveWithoutNotifyingContentResolver()
                },
                { Logger2.logException(it) })
        )
    }
}
