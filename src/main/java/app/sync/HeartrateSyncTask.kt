/*
 * Downloads heart-rate records page by page from HealthDataService2, stores them locally and
 * advances the heart-rate last-sync time kept in settings. syncHeartRates builds the first query
 * from that time, passes each page through markHeartRatesDeletable, hands it to upsertHeartrates
 * and recurses on the next link. resolveEndTime fills in missing end times. Stored rows that are
 * not marked synced are never overwritten.
 */
package app.sync

import android.text.TextUtils
import android.text.format.DateUtils
import io.reactivex.Observable
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.HeartrateDatum
import com.ralnoto.tracker.legacy.model.beans.HeartratesResult
import com.ralnoto.tracker.legacy.model.db.DBHeartrate
import com.ralnoto.tracker.legacy.network.service.HealthDataService2
import com.ralnoto.tracker.legacy.utils.DateFilters
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.DataRepository
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.AppUtils
import app.core.TrackerApplication
import app.network3.ResourceLink
import app.network3.findSelfLink
import java.util.Date

class HeartrateSyncTask(private val includeDeleted: Boolean) : ServiceComponent {

    override fun getSyncObservable(): Observable<HeartratesResult?> = syncHeartRates()

    /**
     * @param query used for pagination. Do not supply on first attempt
     */
    private fun syncHeartRates(query: Map<String, String>? = null): Observable<HeartratesResult?> {
        val sharedPreferencesManager = TrackerApplication.getInstance().settings
        // Only the first call builds a query: 250 records per page, deleted records included, and
        // a date filter from heartratesLastSync; later pages reuse the next link's query
        // unchanged.
        val q = query ?: mutableMapOf("limit" to "250", "deleted" to "true").apply {
            DateFilters.addDateFilter(sharedPreferencesManager.heartratesLastSync, this)
        }

        return HealthDataService2.getInstance().fetchHeartRates(q, includeDeleted)
                .flatMap { HealthDataService2.getInstance().markHeartRatesDeletable(it) }
                .flatMap {
                    val result = it.value
                    // A null result is logged and emits no item, and the sync time stays
                    // unchanged.
                    if (result == null) {
                        Logger2.logErrorWithTag("HeartRatesSyncTask", "HeartratesResult is empty. Skipping sync.")
                        Observable.empty<HeartratesResult?>()
                    } else {
                        DataRepository.saveModels { upsertHeartrates(result) }
                        val data = result.data
                        // The last-sync time is computed by AppUtils.findLatestDate from this
                        // page's data and the stored value, and is written after every page, so a
                        // run that stops partway starts its next date filter from the pages
                        // already saved.
                        val highestDate = AppUtils.findLatestDate(data, sharedPreferencesManager.heartratesLastSync)
                        sharedPreferencesManager.heartratesLastSync = highestDate.time
                        val nextResourceLink = ResourceLink(result.links, "next")
                        val queryNext = nextResourceLink.query
                        if (queryNext != null) {
                            // Later pages are consumed silently and this page is emitted after
                            // them, so for pages P1, P2 and P3 the subscriber receives only P1,
                            // and only once P3 has been handled.
                            syncHeartRates(nextResourceLink.parseQuery()).ignoreElements().andThen(Observable.just<HeartratesResult?>(result))
                        } else {
                            Observable.just<HeartratesResult?>(result)
                        }
                    }
                }
    }

    /**
     * Matches each incoming datum to a stored row by Time and returns the rows for
     * DataRepository.saveModels: a new row for an unknown time, or the updated row for a known
     * synced one. A known row with synced false is left out and unchanged, so local edits not yet
     * uploaded are kept.
     */
    private fun upsertHeartrates(result: HeartratesResult): Collection<DBHeartrate> {

        var record: DBHeartrate? = null
        val heartrates = arrayListOf<DBHeartrate>()

        result.data.orEmpty().forEach { heartrate ->


            record = Select().from(DBHeartrate::class.java).where("Time = ?", heartrate.time).executeSingle()

            if (record == null) {
                //if it is null, we know we have to insert
                //but first check if it's valid

                if (heartrate.resting != null) {
                    val datumBuilder = DBHeartrate.DatumBuilder()
                    val datum = datumBuilder
                            .expirationTime(heartrate.expirationTime)
                            .modificationTime(heartrate.modificationTime)
                            .resting(heartrate.resting)
                            .maximum(heartrate.maximum)
                            .time(heartrate.time)
                            .valid(heartrate.valid)
                            .self(findSelfLink(heartrate.links))
                            .source(heartrate.source)
                            .deletable(heartrate.deletable)
                            .build()

                    datum.endTime = resolveEndTime(heartrate, datum)
                    // New and updated rows are marked synced because their values come straight
                    // from the server.
                    datum.synced = true

                    heartrates.add(datum)

                } //if null, we do nothing. just pass.

            } else if (record!!.synced) {

                record!!.expirationTime = heartrate.expirationTime
                record!!.modificationTime = heartrate.modificationTime
                record!!.resting = heartrate.resting
                record!!.maximum = heartrate.maximum
                record!!.time = heartrate.time
                record!!.valid = heartrate.valid
                record!!.selfLink = findSelfLink(heartrate.links)

                record!!.endTime = resolveEndTime(heartrate, record!!)
                record!!.synced = true
                record!!.source = heartrate.source
                record!!.deletable = heartrate.deletable

                heartrates.add(record!!)
            }
        }

        return heartrates
    }

    /**
     * Chooses the end time in order: the server's endTime, then the end time already on the row,
     * then the datum's time plus one minute; for a time of 10:00:00 UTC with neither end time set,
     * the result is 10:01:00 UTC.
     */
    private fun resolveEndTime(heartrateDatum: HeartrateDatum, record: DBHeartrate): String? {
        var endTime = heartrateDatum.endTime
        if (TextUtils.isEmpty(endTime)) {
            endTime = record.endTime
            if (TextUtils.isEmpty(endTime)) {
                //we estimate we will cap the endTime after 60 seconds
                endTime = DateUtils2.toIsoUtcString(
                        Date(DateUtils2
                                .parseIsoOrNow(heartrateDatum.time).time + DateUtils.MINUTE_IN_MILLIS))
            }
        }
        return endTime
    }
}
