/*
 * Saves one fetched page of catalog activities, stamps the last-sync time, fetches any following
 * pages before returning, then posts SyncCatalogActivitiesEvent; CatalogActivitySync applies it
 * with map to every page, and each page passes through unchanged.
 */
package app.sync

import de.greenrobot.event.EventBus
import app.network3.ResourceLink
import com.ralnoto.tracker.legacy.model.beans.CatalogActivityResult
import com.ralnoto.tracker.legacy.model.events.SyncCatalogActivitiesEvent
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.DataRepository

internal class ActivityResultHandler(
    private val prefs: AppPreferences,
    private val sync: CatalogActivitySync
) : (CatalogActivityResult) -> CatalogActivityResult {

    override fun invoke(catalogActivityResult: CatalogActivityResult) =
        catalogActivityResult.apply {
            DataRepository.saveModels {
                sync.toActivities(catalogActivityResult)
            }

            prefs.activitiesLastSync = System.currentTimeMillis()

            val link = ResourceLink(catalogActivityResult.links, "next")
            if (link.query != null) {
                // Blocks the mapping thread until the following pages are saved, each by its own
                // handler, so their events post before this one.
                sync.syncCatalogActivities(link.parseQuery()).ignoreElements().blockingAwait()
            }

            EventBus.getDefault().post(SyncCatalogActivitiesEvent())
        }

}
