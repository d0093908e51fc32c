/*
 * Loads the achievements of the user returned by UserRequests.fetchUser and derives two lists from
 * them. fetchAchievements fetches the user and follows the achievements link found in the user's
 * links. It pages through the results with collectAllPages and flattens them into one list,
 * expiring a cache category on the way. getUpcomingAchievements keeps unearned, non-zero entries
 * and reduces them to one tier per achievement, while getEarnedAchievements keeps the entries that
 * have an earned time. Each public call builds a fresh request chain, so no results are shared
 * between calls.
 */
package app.achievements4

import io.reactivex.Single
import com.ralnoto.tracker.shared.network.features.achievements.AchievementsRetrofitService
import com.ralnoto.tracker.shared.network.features.achievements.models.UserAchievementModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import analytics.CacheManager
import analytics.RequestType
import app.di.RetrofitServiceProvider
import app.network.UserRequests
import app.network3.getEstablishedPath
import app.links.collectAllPages
import app.links.findLinkHref

class AchievementsRepository(val retrofitServices: RetrofitServiceProvider) : AchievementsSource {

    /**
     * The first page is requested with a limit of 250; every later page is requested from the link
     * that collectAllPages hands to the lambda, with no extra params.
     */
    private fun fetchAchievements(): Single<List<UserAchievementModel>> {
        return UserRequests.fetchUser(retrofitServices)
                .flatMap { userModel ->
                    val params = hashMapOf(
                            "limit" to "250"
                    )

                    retrofitServices
                            .get(AchievementsRetrofitService::class)
                            .getUserAchievements(
                                    getEstablishedPath(userModel.links?.findLinkHref("http://fenveria.com/rels#achievements")),
                                    params)
                }
                .collectAllPages { nextLink ->
                    retrofitServices
                            .get(AchievementsRetrofitService::class)
                            .getUserAchievements(nextLink)
                }
                .map(CompletedListMapper::getCompletedList)
    }

    override fun getUpcomingAchievements(): Single<List<UserAchievementModel>> {
        return fetchAchievements()
                .map(UnearnedFilter::filterUnearned)
                .map(LatestTierMapper::latestPerAchievement)
    }

    /**
     * The round trip through an Observable emits each model once, drops the unearned ones and
     * collects the survivors back into a single list.
     */
    override fun getEarnedAchievements(): Single<List<UserAchievementModel>> {
        return fetchAchievements()
                .flattenAsObservable(ToIterable::toIterable)
                .filter(EarnedPredicate::isEarned)
                .toList()
    }

    private object CompletedListMapper {

        fun getCompletedList(collectionModel: CollectionModel<UserAchievementModel>): List<UserAchievementModel> {
            // This runs on every successful fetch, so cached completed-achievement lists are
            // invalidated whenever this list is reloaded; a null data field yields an empty list
            // rather than an error.
            CacheManager.INSTANCE.expireAll(RequestType.GET_USER_COMPLETED_ACHIEVEMENTS_LIST)
            return collectionModel
                    .data?.toList() ?: emptyList()
        }

    }

    private object ToIterable {

        fun toIterable(list: List<UserAchievementModel>): Iterable<UserAchievementModel> {
            return list
        }

    }

    private object EarnedPredicate {

        fun isEarned(model: UserAchievementModel): Boolean {
            return model.earnedTime != null
        }

    }

    private object UnearnedFilter {

        fun filterUnearned(achievementsList: List<UserAchievementModel>): List<UserAchievementModel> {
            val list = mutableListOf<UserAchievementModel>()
            // An item counts as upcoming only when it has no earned time and its value is not
            // exactly 0.0.
            achievementsList.forEach { item ->
                if (item.earnedTime == null
                        && item.value != 0.0) {
                    list.add(item)
                }
            }
            return list
        }

    }

    private object LatestTierMapper {

        // keeps the lowest tier per achievement
        fun latestPerAchievement(upcomingAchievementsList: List<UserAchievementModel>): List<UserAchievementModel> {
            val map = HashMap<Any?, UserAchievementModel>()
            // The entry is replaced when nothing is stored for the achievement, the stored tier is
            // null, or the new tier is smaller; e.g. tiers 3, 1, 2 arriving in that order leave
            // tier 1, and on equal tiers the first one seen stays.
            upcomingAchievementsList.forEach { model ->
                if (map[model.achievement]?.tier?.let { model.tier < it } != false) {
                    map[model.achievement] = model
                }
            }
            // Result order follows HashMap iteration, not input order.
            return map.values.toList()
        }

    }

}
