/*
 * Downloads sleep records from the server and merges them into the local DBSleep table.
 * fetchSleeps hands requestSleepsPage to PaginatedRequests.fetchAll and passes the result through
 * convertSleeps into DataRepository.saveModels. Only after that does it store the sync time. On
 * the next run, that stored time decides the filter of the first request.
 */
package app.sync

import io.reactivex.Observable
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.SleepsResult
import com.ralnoto.tracker.legacy.model.db.DBSleep
import com.ralnoto.tracker.legacy.network.service.HealthDataService2
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.DataRepository
import com.ralnoto.tracker.legacy.utils.PaginatedRequests
import com.ralnoto.tracker.legacy.utils.AppUtils
import app.core.TrackerApplication
import app.network3.LinkUtils
import java.util.Calendar
import java.util.Date
import java.util.concurrent.Callable

class SleepsSyncAction(private val fullSync: Boolean) : ServiceComponent {
    override fun createObservable(): Observable<SleepsResult> {
        return fetchSleeps()
    }

    private fun fetchSleeps(): Observable<SleepsResult> {
        // Taken before any request is made, so records changed on the server while the pages
        // download fall after the stored time.
        val lastSyncTimestamp = System.currentTimeMillis()
        return PaginatedRequests.fetchAll<SleepsResult>(::requestSleepsPage, SleepsResult()).map {result ->
            DataRepository.saveModels( Callable { convertSleeps(result) })
            TrackerApplication.getInstance2().settings.setSleepLastSync(lastSyncTimestamp)
            result
        }

    }

    private fun requestSleepsPage(next: String?): Observable<SleepsResult>? {
        val parameters = mutableMapOf(Pair("limit", "250"), Pair("deleted", "true"))

        // A null or empty next value means the first page, which alone gets the limit and deleted
        // parameters; later pages follow the server's next link as given.
        if (next.isNullOrEmpty()) {
            val saturdayMillis = TrackerApplication.getInstance2().settings.sleepLastSync
            // Zero means no earlier sleep sync is stored, so everything dated before tomorrow is
            // requested.
            if (saturdayMillis == 0L) {
                val saturdayStringDate = DateUtils2.formatTomorrowIso()
                parameters["before"] = saturdayStringDate
            } else {
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = saturdayMillis
                // Goes back one day so runs overlap: a last sync at noon on the 10th gives a
                // modifiedFrom of noon on the 9th, in the device's default time zone.
                calendar.add(Calendar.DAY_OF_MONTH, -1)
                val modifiedDate = DateUtils2.toIsoString(calendar)
                parameters["modifiedFrom"] = modifiedDate
            }
            return HealthDataService2.getInstance().fetchSharedFollowers(parameters, fullSync)
        } else {
            return HealthDataService2.getInstance().fetchSleepsWith(next, fullSync)
        }
    }

    private fun convertSleeps(sleepsResult: SleepsResult): Collection<DBSleep> {
        val dbSleeps: MutableList<DBSleep> = mutableListOf()
        sleepsResult.data?.let {data ->
            data.toList().forEach { sleepsDatum ->
                var currentSleep = Select().from(DBSleep::class.java).where("FenveriaId= ?", sleepsDatum.id).executeSingle<DBSleep>()
                val time = DateUtils2.parseIsoOrNow(sleepsDatum.time)
                // bed is counted in seconds: a record at 22:00 with bed 28800 ends 8 hours later,
                // at 06:00. The 1000L keeps the product in Long.
                val endTime = Date(time.time + sleepsDatum.bed * 1000L)
                // New records are stored as already synced, and marked deletable only when
                // AppUtils.isExternalCreator returns false for their creator and origin id.
                if (currentSleep == null) {
                    currentSleep = DBSleep.Builder()
                            .asleep(sleepsDatum.asleep)
                            .awoken(sleepsDatum.awoken)
                            .bed(sleepsDatum.bed)
                            .time(sleepsDatum.time)
                            .endTime(DateUtils2.toIsoUtcString(endTime))
                            .valid(sleepsDatum.valid)
                            .fenveriaId(sleepsDatum.id)
                            .synced(true)
                            .valid(sleepsDatum.valid)
                            .self(LinkUtils.findSelfLink(sleepsDatum.links))
                            .originId(sleepsDatum.originId)
                            .deletable(!AppUtils.isExternalCreator(sleepsDatum.creator, sleepsDatum.originId))
                            .source(sleepsDatum.source)
                            .sources(sleepsDatum.sources)
                            .efficiency(sleepsDatum.efficiency)
                            .build()
                    dbSleeps.add(currentSleep)
                } else if (currentSleep.synced) {
                    currentSleep.asleep = sleepsDatum.asleep
                    currentSleep.awoken = sleepsDatum.awoken
                    currentSleep.bed = sleepsDatum.bed
                    currentSleep.time = sleepsDatum.time
                    currentSleep.valid = sleepsDatum.valid
                    currentSleep.fenveriaId = sleepsDatum.id
                    currentSleep.valid = sleepsDatum.valid
                    currentSleep.self = LinkUtils.findSelfLink(sleepsDatum.links)
                    currentSleep.deletable = currentSleep.deletable
                    currentSleep.source = sleepsDatum.source
                    currentSleep.sources = sleepsDatum.sources
                    currentSleep.efficiency = sleepsDatum.efficiency
                    dbSleeps.add(currentSleep)
                }
            }
        }
        // Holds only the new or updated rows; this list is what DataRepository.saveModels gets.
        return dbSleeps
    }
}
