/*
 * Downloads weights page by page and stores each row as a synced DBWeight, using one transaction
 * per page. Each page passes through markWeightsDeletable before it is saved. Later pages are
 * fetched by blocking inside the map of the earlier page, so all pages are stored before the first
 * page's result is emitted. The sync time is recorded only once no next link remains.
 */
package app.sync

import app.core.TrackerApplication
import app.network3.ResourceLink
import app.network3.findSelfLink
import io.reactivex.Observable
import com.activeandroid.ActiveAndroid
import com.ralnoto.tracker.legacy.model.beans.WeightsResult
import com.ralnoto.tracker.legacy.model.db.DBWeight
import com.ralnoto.tracker.legacy.network.service.BaseService
import com.ralnoto.tracker.legacy.utils.Logger2

class SyncWeightsTask(private val mmustSync: Boolean) : SyncTask {
    override fun execute(): Observable<WeightsResult?> {
        return syncWeights()
    }

    private fun syncWeights(map: MutableMap<String?, String?>? = null): Observable<WeightsResult?> {
        // The first call passes no map, so limit and deleted are added only to follow-up queries
        // parsed from next links.
        map?.let {
            map.put("limit", "250")
            map.put("deleted", "false")
        }
        return BaseService.getInstance()
            .fetchWeightsPaged(map, mmustSync)
            .flatMap { page ->
                BaseService.getInstance().markWeightsDeletable(page)
            }
            .map { weightsResult ->
                val result = weightsResult.value
                // A missing value is logged and passed on as null. No further pages are fetched
                // and the last sync time stays unchanged.
                if (result == null) {
                    Logger2.logErrorWithTag(
                        "WeightsSyncTask",
                        "WeightsResult is empty. Skipping sync."
                    )
                    return@map result
                }
                // If building or saving any row throws, endTransaction runs without success, so
                // none of this page's rows are kept and the error propagates.
                ActiveAndroid.beginTransaction()
                try {
                    val data = result.data
                    for (weightDatum in data.orEmpty()) {
                        val dbWeight = DBWeight.DatumBuilder()
                            .modificationTime(weightDatum.modificationTime)
                            .expirationTime(weightDatum.expirationTime)
                            .mass(weightDatum.mass)
                            .fatMass(weightDatum.fatMass)
                            .time(weightDatum.time)
                            .valid(weightDatum.valid)
                            .self(
                                findSelfLink(
                                    weightDatum.links
                                )
                            )
                            .source(weightDatum.source)
                            .deletable(weightDatum.deletable)
                            .build()
                        dbWeight.synced = true
                        dbWeight.save()
                    }
                    ActiveAndroid.setTransactionSuccessful()
                } finally {
                    ActiveAndroid.endTransaction()
                }
                // Follow the "next" link; remember the sync time after the last page
                val resource = ResourceLink(
                    result.links, "next"
                )
                if (resource.query != null) {
                    // blockingAwait fetches the next page on the current thread and rethrows its
                    // error. As a result, the sync time is written only by the final page, the one
                    // with no next link.
                    syncWeights(resource.parseQuery()).ignoreElements().blockingAwait()
                } else {
                    TrackerApplication.getInstance2().settings.setWeightsLastSync(System.currentTimeMillis())
                }
                result
            }
    }
}
