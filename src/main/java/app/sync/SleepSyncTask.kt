/*
 * Uploads each locally unsynced sleep record and writes the server's reply back into the local
 * row. The scan runs on the REST scheduler inside a lock on the class object, so two passes never
 * scan at once. Each record goes to deletion if invalid, creation if it has no self link, or
 * update at its self link.
 */
package app.sync

import de.greenrobot.event.EventBus
import app.network3.ApiClient
import app.network3.ResourceLink
import app.data.ModelSyncRegistry
import io.reactivex.Observable
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.PostSleepRequest
import com.ralnoto.tracker.legacy.model.beans.SleepsDatum
import com.ralnoto.tracker.legacy.model.db.DBSleep
import com.ralnoto.tracker.legacy.model.events.UpdateSleepEvent
import com.ralnoto.tracker.legacy.network.service.BaseService
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.CommonUtils
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

internal class SleepSyncTask(private val forceSync: Boolean): ServiceComponent {
    private val subscriptions = CompositeDisposable()

    override fun execute() = Observable.fromCallable {
        synchronized(SleepSyncTask::class.java) {
            ModelSyncRegistry.getInstance().forModel(DBSleep::class.java).begin()
            // A row leaves this query only once a success callback or the no-link branch marks it
            // synced.
            val sleeps = Select().from(DBSleep::class.java).where("Synced= ?", false).execute<DBSleep>()
            // Only the last record gets notifyUI true.
            sleeps.forEachIndexed { index, sleep ->
                syncSingleSleep(sleep, index == sleeps.lastIndex)
            }
            ModelSyncRegistry.getInstance().forModel(DBSleep::class.java).end()
            // Posted only when at least one record was found.
            if (!sleeps.isEmpty()) EventBus.getDefault().postSticky(UpdateSleepEvent())
        }
    }.subscribeOn(ApiClient.provideRestScheduler())

    /**
     * Unlike the update path, creation also sends fenveriaId as serverId.
     */
    private fun postNewSleep(sleep: DBSleep, notifyUI: Boolean) {
        subscriptions.add(BaseService.getInstance().uploadSleeps(PostSleepRequest.Builder().asleep(sleep.asleep)
                .awoken(sleep.awoken)
                .bed(sleep.bed)
                .time(sleep.time)
                .endTime(computeEndTime(sleep))
                .serverId(sleep.fenveriaId)
                .originId(sleep.originId)
                .source(sleep.source)
                .sources(sleep.sources)
                .build(), notifyUI, forceSync).subscribe({saveDatumToSleep(it, sleep)}, {Logger2.e(it)}))
    }

    /**
     * An invalid record with a self link is deleted on the server and marked synced only on a
     * non-null result; without a link there is nothing to delete, so it is marked synced at once.
     */
    private fun refreshSleep(sleep: DBSleep, notifyUI: Boolean) {
        if(sleep.self.isNotEmpty()) {
            subscriptions.add(BaseService.getInstance().deleteItemOrNotify(sleep.self, notifyUI, forceSync)
                    .subscribe({ if (it != null) { sleep.setSynced(true); sleep.save() } },
                            {Logger2.e(it)}))
        } else {
            sleep.setSynced(true)
            sleep.save()
        }
    }

    /**
     * Pushes local edits to the existing self link.
     */
    private fun updateSleepOnServerForSync(sleep: DBSleep, notifyUI: Boolean) {
        subscriptions.add(BaseService.getInstance().uploadSleepFor(sleep.self, PostSleepRequest.Builder()
                .bed(sleep.bed)
                .asleep(sleep.asleep)
                .awoken(sleep.awoken)
                .time(sleep.time)
                .endTime(computeEndTime(sleep))
                .originId(sleep.originId)
                .source(sleep.source)
                .sources(sleep.sources)
                .build(), notifyUI, forceSync)
                .subscribe({ saveDatumToSleep(it, sleep) },  { Logger2.e(it) }))
    }

    /**
     * End is time plus bed seconds, bed read by CommonUtils.intOrDefault with default 0: a bed of
     * 3600 ends one hour after time. Null when time does not parse.
     */
    private fun computeEndTime(sleep: DBSleep): String? =
            DateUtils2.parseUtcDate(sleep.time)?.let{
                DateUtils2.toIsoUtcString(Date(it.time + 1000L * CommonUtils.intOrDefault(sleep.bed, 0)))
            }

    private fun syncSingleSleep(sleep: DBSleep, notifyUI: Boolean) {
        if(!sleep.isValid) {
            refreshSleep(sleep, notifyUI)
        } else if (sleep.self.isNullOrEmpty()) {
            postNewSleep(sleep, notifyUI)
        } else {
            updateSleepOnServerForSync(sleep, notifyUI)
        }
    }
    /**
     * Copies the server's version into the row; end is start plus bed seconds, so a bed of 28800
     * ends eight hours after start. The decoded self path saved here is the target of later
     * updates and deletes.
     */
    private fun saveDatumToSleep(sleepsDatum: SleepsDatum, sleep: DBSleep) {
        val start = DateUtils2.parseIsoOrNow(sleepsDatum.time)
        val end = Date(start.time + (sleepsDatum.bed.toInt() * 1000L))
        sleep.fenveriaId = sleepsDatum.id
        sleep.setSynced(true)
        sleep.bed = sleepsDatum.bed
        sleep.asleep= sleepsDatum.asleep
        sleep.awoken = sleepsDatum.awoken
        sleep.isValid = sleepsDatum.valid
        sleep.time = DateUtils2.toIsoUtcString(start)
        sleep.endTime = DateUtils2.toIsoUtcString(end)
        sleep.modificationTime = sleepsDatum.modificationTime
        sleep.self = ResourceLink.findDecodedServerPath(sleepsDatum.links, "self")
        sleep.originId = sleepsDatum.originId
        sleep.source = sleepsDatum.source
        sleep.sources = sleepsDatum.sources
        sleep.efficiency = sleepsDatum.efficiency
        sleep.save()
    }
}
