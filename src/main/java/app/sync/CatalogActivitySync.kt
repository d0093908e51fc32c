/*
 * Fetches catalog activities from CatalogRepository and turns each page into CatalogActivity rows.
 * syncCatalogActivities builds the request and maps every page through ActivityResultHandler. That
 * handler saves the page through toActivities and calls back into syncCatalogActivities for the
 * next page, so the two classes recurse together. sync exposes the page results, while
 * ignoreResults keeps only completion or error.
 */
package app.sync

import app.core.TrackerApplication
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.CatalogActivityDatum
import com.ralnoto.tracker.legacy.model.beans.CatalogActivityResult
import com.ralnoto.tracker.legacy.model.db.CatalogActivity
import com.ralnoto.tracker.legacy.network.service.CatalogRepository
import com.ralnoto.tracker.legacy.utils.DateFilters
import com.ralnoto.tracker.legacy.utils.DataRepository
import com.ralnoto.tracker.legacy.utils.Logger2
import java.math.BigDecimal

class CatalogActivitySync(private val fullSync: Boolean) : ServiceComponent {

    internal fun syncCatalogActivities(queryMap: MutableMap<String, String>?) =
        with(TrackerApplication.getInstance2().settings) {
            // A caller's map is used as given. With none, a new map gets a date filter from
            // activitiesLastSync only when DataRepository reports activities as synced. The
            // settings object, as the with receiver, becomes the handler's prefs.
            CatalogRepository.getInstance().getActivities(
                queryMap
                    ?: mutableMapOf<String, String>().also {
                        if (DataRepository.isActivitiesSynced()) {
                            DateFilters.addDateFilter(activitiesLastSync, it)
                        }
                    },
                fullSync
            ).map(ActivityResultHandler(this, this@CatalogActivitySync))
        }

    fun ignoreResults(): Observable<Any> {
        return syncCatalogActivities(null).flatMap(EmptyResultMapper)
    }

    override fun sync(): Observable<CatalogActivityResult> {
        return syncCatalogActivities(null)
    }

    internal fun toActivities(catalogActivityResult: CatalogActivityResult): List<CatalogActivity> =
        catalogActivityResult.data.orEmpty().map { activity ->
            CatalogActivity().apply {
                key = activity.key
                kind = activity.kind
                modificationTime = activity.modificationTime
                name = activity.name
                normpower = activity.normpower
                speedLimit = activity.speedlimit
                phrase = activity.phrase
                icon = activity.icon
                valid = activity.valid
                // An empty values list leaves workoutValues at its default.
                activity.values.apply {
                    if (isNotEmpty()) {
                        workoutValues = toTypedArray()
                    }
                }

                applySplits(activity)
            }
        }

    private fun CatalogActivity.applySplits(datum: CatalogActivityDatum) {
        // If BigDecimal rejects the kilometer value, the catch also skips the mile split, so
        // splitMiles is left unset.
        try {
            datum.splits?.firstOrNull { it.unit == "kilometer" }?.value?.let {
                splitMeters = BigDecimal(it).toDouble()
            }
            datum.splits?.firstOrNull { it.unit == "mile" }?.value?.let {
                splitMiles = BigDecimal(it).toDouble()
            }
        } catch (ex: Exception) {
            Logger2.e(ex)
        }
    }
}
