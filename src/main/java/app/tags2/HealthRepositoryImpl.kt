/*
 * Loads health data and users by walking hypermedia links from the API root. Every public method
 * starts with getRoot(2), finds a link by its relation and then calls GeneralRetrofitService on
 * that link's path. Healthscore and category scores share one private chain: root, then data link,
 * then aggregates link, then an aggregates query whose first entry is read. User lookups follow
 * the user or users link, and multi-user lookups go through BatchedRequests in chunks. Exceptions
 * thrown inside map or flatMap reach subscribers as errors of the returned Single instead of being
 * thrown to the caller.
 */
package app.tags2

import io.reactivex.Single
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.shared.network.models.AggregateScoreModel
import com.ralnoto.tracker.shared.network.models.AggregatesDataModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.UserModel
import com.ralnoto.tracker.shared.network.services.interfaces.GeneralRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import app.di.RetrofitServiceProvider
import app.network.BatchedRequests
import app.links.CollectionPaging
import app.network3.ResourceLink
import datasource.UserDataSource

class HealthRepositoryImpl constructor(val retrofitServices: RetrofitServiceProvider) :
    UserDataSource {
    // Follows the root's data link to the latest healthscore aggregates collection.
    private fun fetchHealthscoreAggregates(): Single<CollectionModel<AggregatesDataModel>> {
        // The query restricts results to the healthscores collection and to entries before
        // tomorrow's date, and caps the result at one entry.
        val queryParams = HashMap<String, String?>()
        queryParams["collections"] = "healthscores"
        queryParams["selectors"] = "none"
        queryParams["before"] = DateUtils2.formatTomorrowYmd()
        queryParams["limit"] = "1"

        val rootService = retrofitServices.getService(RootRetrofitService::class)
        return rootService.getRoot(2)
            .flatMap { response ->
                val props = response.links
                val dataHref =
                    (if (props != null) CollectionPaging.findLinkPath(
                        props,
                        "http://fenveria.com/rels#data"
                    ) else null)
                // A root with no links and a root lacking the data relation both end here, failing
                // the Single with this message.
                if (dataHref == null) {
                    throw NullPointerException("Data link is null")
                }

                val generalService = retrofitServices.getService(GeneralRetrofitService::class)
                generalService.getLinks(dataHref)
            }
            .flatMap { links ->
                val props = links.links
                // The aggregates relation is looked up on the data resource fetched in the
                // previous step, not on the root.
                val aggregatesHref = CollectionPaging.findLinkPath(
                    props,
                    "http://fenveria.com/rels#aggregates"
                )

                val generalService = retrofitServices.getService(GeneralRetrofitService::class);
                generalService.getAggregates(aggregatesHref, queryParams)
            }
    }

    /**
     * Reduces the collection to the score of its first entry. Null data, an empty list and a null
     * score all fail with the same NullPointerException message.
     */
    override fun getHealthscoreAggregates(): Single<AggregateScoreModel> {
        return fetchHealthscoreAggregates()
            .map { response ->
                val data = response.data
                if (data != null) {
                    // firstOrNull gives null for an empty list, so a response with zero entries
                    // falls through to the throw below.
                    val firstData = data.firstOrNull() as AggregatesDataModel?
                    if (firstData != null) {
                        val data = firstData.score
                        if (data != null) {
                            return@map data
                        }
                    }
                }

                throw NullPointerException("Aggregates data is null")
            }
    }

    /**
     * skipCache only chooses which service call is made. The root lookup and the link resolution
     * are the same in both branches.
     */
    override fun getUser2(skipCache: Boolean): Single<UserModel?> {
        val rootService = retrofitServices.getService(RootRetrofitService::class)

        return rootService.getRoot(2)
            .flatMap { root ->
                val props = root.links
                // The user link's href is decoded to a server path before it is passed to the
                // service.
                val userHref =
                    ResourceLink.toDecodedServerPath(if (props != null) CollectionPaging.findLinkHref(
                        props,
                        "http://fenveria.com/rels#user"
                    ) else null)

                if (skipCache) {
                    val generalService =
                        retrofitServices.getService(GeneralRetrofitService::class)
                    generalService.getUserSkipCache(userHref)
                } else {
                    val generalService =
                        retrofitServices.getService(GeneralRetrofitService::class)
                    generalService.getUser(userHref)
                }
            }
    }

    /**
     * Sleep, activity, mindfulness, self-control and nutrition are read from subscores, while
     * physical and mental wellbeing are read from components. Both must be non-null even when only
     * one is read. For example, ASSESSMENT_SLEEP with null components still fails with the
     * components message.
     */
    override fun getCategoryScore(category: Category): Single<AggregateScoreModel?> {
        return fetchHealthscoreAggregates()
            .map { response ->
                val firstData = response.data.firstOrNull() as AggregatesDataModel?
                if (firstData != null) {
                    val subscoreData = firstData.subscores
                    if (subscoreData != null) {
                        // This reads the same first entry again, so it is non-null whenever the
                        // outer check passed.
                        val firstData = response.data.firstOrNull() as AggregatesDataModel?
                        if (firstData != null) {
                            val componentData = firstData.components
                            if (componentData != null) {
                                // Any category not listed below fails with an Exception naming
                                // that category.
                                return@map when (category) {
                                    Category.ASSESSMENT_SLEEP -> subscoreData.sleep
                                    Category.ASSESSMENT_ACTIVITY -> subscoreData.movement
                                    Category.ASSESSMENT_MINDFULNESS -> subscoreData.mindfulness
                                    Category.ASSESSMENT_SELFCONTROL -> subscoreData.indulgences
                                    Category.ASSESSMENT_PHYSICALHEALTH -> componentData.body
                                    Category.ASSESSMENT_MENTALWELLBEING -> componentData.feelings
                                    Category.ASSESSMENT_NUTRITION -> subscoreData.nutrition
                                    else -> throw java.lang.Exception("Aggregate subscore data for " + category + " not found")
                                }
                            }
                        }

                        throw NullPointerException("Aggregate components data is null")
                    }
                }

                // This is reached when the first entry is missing or its subscores are null.
                throw NullPointerException("Aggregate subscore data is null")
            }
    }

    override fun getUsers2(userIds: MutableList<String?>): Single<MutableList<UserModel?>?> {
        val rootService = retrofitServices.getService(RootRetrofitService::class)

        return rootService.getRoot(2)
            .flatMap { root ->
                val props = root.links
                val usersHref =
                    ResourceLink.toDecodedServerPath(if (props != null) CollectionPaging.findLinkHref(
                        props,
                        "http://fenveria.com/rels#users"
                    ) else null)
                // The ids are fetched in chunks. Each chunk's id map is sent as the query to the
                // users link, and the combined results are turned into a mutable list.
                BatchedRequests
                    .collectByIds2<UserModel?>({ chunkUsersIds: MutableMap<String, String> ->
                        val generalService =
                            retrofitServices.getService(GeneralRetrofitService::class)

                        generalService.getUsers(usersHref, chunkUsersIds)
                    }, userIds, HashMap<String, String>())
                    .map { users ->
                        users.toMutableList()
                    }
            }
    }

}
