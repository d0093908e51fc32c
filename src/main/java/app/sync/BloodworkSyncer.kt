/*
 * Uploads local bloodwork rows whose Synced column is 0 and settles rows flagged invalid, running
 * on the REST scheduler. sync() wraps runSync in a deferred Observable. runSync takes a class-wide
 * lock and brackets its work with beginUpdate and endUpdate on the registry table. Valid rows are
 * pushed with a blocking call, while invalid rows have their server copy deleted asynchronously
 * before they are marked. An UpdateBloodworksEvent follows whenever the query found rows, and
 * clearDisposables cancels pending deletes.
 */
package app.sync

import android.content.Context
import de.greenrobot.event.EventBus
import app.core.ResourceIds
import app.data.ModelSyncRegistry
import app.network3.SchedulerProvider
import app.network3.findSelfLink
import io.reactivex.Observable
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.BloodworkRequest
import com.ralnoto.tracker.legacy.model.db.DBBloodwork
import com.ralnoto.tracker.legacy.model.events.UpdateBloodworksEvent
import com.ralnoto.tracker.legacy.network.service.BaseService
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.ToastUtils
import io.reactivex.disposables.CompositeDisposable

class BloodworkSyncer(private val context: Context? = null) : SyncTask {
    private val disposables = CompositeDisposable()
    /**
     * Reset to true at the start of each run; the first failed push shows the toast and clears it,
     * so a run shows at most one error toast.
     */
    private var shouldReport = true

    override fun sync() = syncUnsynced()

    fun clearDisposables() {
        disposables.clear()
    }

    private fun syncUnsynced(): Observable<Unit> {
        // fromCallable defers the query until subscription and emits Unit once; nothing runs if
        // the returned Observable is never subscribed.
        return Observable.fromCallable { runSync() }
                .subscribeOn(SchedulerProvider.provideRestScheduler())
    }

    private fun runSync() {
        // Locking the class object rather than the instance serializes runs even when they come
        // from separate BloodworkSyncer instances.
        synchronized(BloodworkSyncer::class.java) {
            ModelSyncRegistry.getInstance().tableFor(DBBloodwork::class.java).beginUpdate()
            val unsynced = Select()
                    .from(DBBloodwork::class.java)
                    .where("Synced = ?", 0)
                    .execute<DBBloodwork>()
            shouldReport = true
            unsynced.forEach { bloodwork ->
                if (!bloodwork.valid) {
                    // Invalid rows are never uploaded; their server copy, if any, is removed
                    // instead.
                    refreshBloodwork(bloodwork)
                    return@forEach
                }

                pushBloodwork(bloodwork)
            }
            ModelSyncRegistry.getInstance().tableFor(DBBloodwork::class.java).endUpdate()
            // The event is posted whenever unsynced rows existed, even if every push failed.
            if (unsynced.isNotEmpty()) {
                EventBus.getDefault().post(UpdateBloodworksEvent())
            }
        }
    }

    private fun pushBloodwork(bloodwork: DBBloodwork) {
        val request = BloodworkRequest.fromDbBloodwork(bloodwork)
        // Waits for the answer, so the row is marked synced while the class lock is held and a
        // second run (the upload task's worker after the form's own sync) does not post it again.
        BaseService.getInstance()
                .addBloodworkEntry(request)
                .blockingSubscribe({
                    bloodwork.synced = true
                    // The server's valid flag and modification time overwrite the local values.
                    bloodwork.valid = it.valid
                    bloodwork.modificationTime = it.modificationTime
                    bloodwork.selfLink = findSelfLink(it.links)
                    bloodwork.saveWithoutNotifyingContentResolver()
                },
                        { error ->
                            Logger2.logException(error)
                            // A failed push leaves Synced at 0, so the row is picked up again on
                            // the next run.
                            if (shouldReport) {
                                context?.let { ToastUtils.showToast(it, ResourceIds.bloodworkSyncError) }
                                shouldReport = false
                            }
                        })
    }

    private fun refreshBloodwork(bloodwork: DBBloodwork) {
        val selfLink = bloodwork.selfLink
        if (selfLink.isNotEmpty()) {
            // This subscription is not awaited, so the row may be marked after runSync has
            // returned and the lock is released. On error the row stays unsynced and is retried
            // next run.
            disposables.add(BaseService.getInstance()
                    .deleteItemByUrl(selfLink)
                    .subscribe({ markInvalidSynced(bloodwork) },
                            { throwable -> Logger2.logException(throwable) }))
        } else {
            // With an empty self link nothing is requested, and the row is marked at once.
            markInvalidSynced(bloodwork)
        }
    }

    /**
     * Setting synced keeps the row out of the Synced = 0 query on later runs.
     */
    private fun markInvalidSynced(bloodwork: DBBloodwork) {
        bloodwork.valid = false
        bloodwork.synced = true
        bloodwork.saveWithoutNotifyingContentResolver()
    }
}
