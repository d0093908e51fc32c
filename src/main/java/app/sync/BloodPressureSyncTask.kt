/*
 * Pulls blood-pressure readings from HealthDataService page by page and copies them into the local
 * DBBloodPressure table. sync starts with no query, so syncBloodPressures builds a first-page
 * request from the stored last-sync time. Each page passes through SyncResultMapper and
 * SyncResultExtractor, then handleResult inserts or updates rows matched on Time, advances the
 * stored last-sync time, and fetches the "next" page if there is one. Later pages therefore run
 * inside the earlier page's doOnNext. Only local rows already marked synced are overwritten, so
 * unsynced local rows are left alone.
 */
package app.sync

import app.core.TrackerApplication
import app.network3.ResourceLink
import app.network3.findSelfLink
import io.reactivex.Observable
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.BloodPressureDatum
import com.ralnoto.tracker.legacy.model.beans.BloodpressuresResult
import com.ralnoto.tracker.legacy.model.db.DBBloodPressure
import com.ralnoto.tracker.legacy.network.service.HealthDataService
import com.ralnoto.tracker.legacy.utils.AppUtils
import com.ralnoto.tracker.legacy.utils.DateFilters
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.AppPreferences

class BloodPressureSyncTask(private val fullSync: Boolean) : SyncTask {
    override fun sync(): Observable<*> = syncBloodPressures(null)

    /**
     * New rows are marked synced, so later pages and later syncs may overwrite them through
     * updateFields.
     */
    private fun insertDatum(datum: BloodPressureDatum) {
        DBBloodPressure.DatumBuilder()
            .modificationTime(datum.modificationTime)
            .systolic(datum.systolic)
            .diastolic(datum.diastolic)
            .time(datum.time)
            .valid(datum.valid)
            .synced(true)
            .fenveriaId(datum.id)
            .self(findSelfLink(datum.links))
            .source(datum.source)
            .deletable(datum.deletable)
            .build()
            .saveWithoutNotifyingContentResolver()
    }

    private fun syncBloodPressures(query: Map<String, String>?): Observable<BloodpressuresResult> {
        val settings = TrackerApplication.getInstance().settings

        // A query taken from a next link is used as is; only the first page gets the default
        // limit, flag and date filter.
        val request = query ?: mutableMapOf<String, String>().also { q ->
            q["limit"] = "250"
            q["deleted"] = "true"
            DateFilters.addDateFilter(settings.bloodPressureLastSync, q)
        }

        // fullSync is passed with every page request, including those built from next links.
        return HealthDataService.getInstance().fetchBloodPressuresWith(request, fullSync)
            .flatMap(SyncResultMapper::mapToUpload)
            .map(SyncResultExtractor::extractResult)
            .doOnNext { result -> handleResult(result, settings) }
    }

    private fun handleResult(result: BloodpressuresResult, settings: AppPreferences) {
        val data = result.data
        if (data == null) {
            Logger2.logWithTag("BloodPressuresSyncTask", "BloodpressuresResult is empty. Skipping sync.")
            return
        }

        // Null entries are dropped; the same filtered list feeds the last-sync calculation below.
        val pressures = data.filterNotNull()
        for (datum in pressures) {
            // Local rows are matched on Time only; executeSingle yields the first match or null.
            val dbBp = Select()
                .from(DBBloodPressure::class.java)
                .where("Time = ?", datum.time)
                .executeSingle() as DBBloodPressure?

            if (dbBp == null) {
                insertDatum(datum)
            } else if (dbBp.synced) {
                // An existing row that is not synced is skipped, so the server copy does not
                // replace it.
                updateFields(dbBp, datum)
            }
        }

        val lastSync = settings.bloodPressureLastSync
        // The stored last-sync time is replaced by what AppUtils.findLatestDate returns for this page
        // and the previous value, so the next first-page query starts from there.
        settings.bloodPressureLastSync = AppUtils.findLatestDate(pressures, lastSync).time

        // A null query on the "next" link means this page is the last one.
        val nextLink = ResourceLink(result.links, "next")
        if (nextLink.query != null) {
            // The next page is fetched and handled before this call returns, blocking the current
            // thread; the last-sync time for this page is already stored at that point.
            syncBloodPressures(nextLink.parseQuery()).ignoreElements().blockingAwait()
        }
    }

    /**
     * Copies every server field, Time and server id included, onto the existing row; its synced
     * flag stays true.
     */
    private fun updateFields(dbBp: DBBloodPressure, datum: BloodPressureDatum) {
        dbBp.modificationTime = datum.modificationTime
        dbBp.systolic = datum.systolic
        dbBp.diastolic = datum.diastolic
        dbBp.time = datum.time
        dbBp.valid = datum.valid
        dbBp.fenveriaId = datum.id
        dbBp.selfLink = findSelfLink(datum.links)
        dbBp.source = datum.source
        dbBp.deletable = datum.deletable
        dbBp.saveWithoutNotifyingContentResolver()
    }
}
