/*
 * Downloads catalog achievements page by page, stores each page as CatalogAchievement rows and
 * records a sync time after each page. The first request filters by the last sync time once
 * achievements have been synced before. Later pages reuse the query parsed from the response's
 * next link. Each page is saved and an event is posted before the next page is subscribed.
 */
package app.sync

import app.core.TrackerApplication
import app.network3.ResourceLink
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.CatalogAchievementsResult
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement
import com.ralnoto.tracker.legacy.model.events.SyncCatalogActivitiesEvent
import com.ralnoto.tracker.legacy.network.service.CatalogRepository
import com.ralnoto.tracker.legacy.utils.DateFilters
import com.ralnoto.tracker.legacy.utils.DataRepository

class SyncCatalogAchievementsTask(private val fullSync: Boolean) : SyncTask {
    private fun syncAchievements(
        mutableMap: MutableMap<String?, String?>? = null
    ): Observable<CatalogAchievementsResult> {
        // A null map marks the first page. Recursive calls pass the parsed next query instead, so
        // the date filter is added only once.
        var map = mutableMap
        if (map == null) {
            map = LinkedHashMap()
            // Only fetch changes since the last sync once achievements were synced before
            if (DataRepository.isAchievementsSynced()) {
                DateFilters.addDateFilter(
                    TrackerApplication.getInstance2().settings.getAchievementsLastSync(),
                    map
                )
            }
        }
        return CatalogRepository.getInstance().getAchievementsOptional(map, fullSync)
            .concatMap { achievementsResult ->
                DataRepository.saveModels {
                    toAchievements(achievementsResult)
                }
                // The last-sync time is refreshed after every saved page, not only after the final
                // one.
                TrackerApplication.getInstance2().settings.setAchievementsLastSync(System.currentTimeMillis())
                // Follow the "next" link of a paged response
                val resourceLink = ResourceLink(achievementsResult.links, "next")
                val nextPage = if (resourceLink.query != null) {
                    syncAchievements(
                        resourceLink.parseQuery()
                    )
                } else {
                    Observable.empty<CatalogAchievementsResult>()
                }
                EventBus.getDefault().post(SyncCatalogActivitiesEvent())
                // ignoreElements drops the later pages' results. The stream therefore emits only
                // this page's result, and only after every later page has been fetched and saved.
                // An error on any page fails the whole stream.
                nextPage.ignoreElements().andThen(Observable.just(achievementsResult))
            }
    }

    override fun execute(): Observable<CatalogAchievementsResult> {
        return syncAchievements()
    }

    /**
     * Copies each downloaded achievement field by field into a new CatalogAchievement. A null data
     * list yields an empty collection.
     */
    private fun toAchievements(achievementsResult: CatalogAchievementsResult): Collection<CatalogAchievement?> {
        val list = achievementsResult.data

        val results = ArrayList<CatalogAchievement?>()
        if (list == null) {
            return results
        }

        for (achievement in list) {
            val catalogAchievement = CatalogAchievement()
            catalogAchievement.key = achievement.key
            catalogAchievement.kind = achievement.kind
            catalogAchievement.modificationTime = achievement.modificationTime
            catalogAchievement.name = achievement.name
            catalogAchievement.icon = achievement.icon
            catalogAchievement.valid = achievement.valid
            catalogAchievement.category = achievement.category
            catalogAchievement.tier = achievement.tier
            catalogAchievement.unit = achievement.unit
            catalogAchievement.targetValue = achievement.targetValue
            catalogAchievement.description = achievement.description
            catalogAchievement.action = achievement.action
            results.add(catalogAchievement)
        }

        return results
    }

    fun syncIgnoringResult(): Observable<Any> {
        // Runs the same sync but emits no items, completing or failing just as syncAchievements
        // does.
        return syncAchievements().flatMap { Observable.empty<Any>() }
    }


}
