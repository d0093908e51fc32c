/*
 * Implements the goal data source against a link-driven server API. Each call first loads either
 * the current user or the version-2 root resource, takes a named link from its links, decodes it
 * into a server path, and sends the request through a Retrofit service taken from the provider.
 * List reads pass through collectAllPages to gather every page, then through CacheManager.load
 * keyed by a sync endpoint and the query map. Writes mark those endpoints dirty or remove cached
 * entries so that later reads fetch again. The catalog request observable is kept in two instance
 * fields and reused while its query stays the same.
 */
package goals.repository

import app.di.RetrofitServiceProvider
import app.links.CollectionPaging.collectAllPages
import app.links.CollectionPaging.findLinkHref
import app.network.UserRequests.fetchUser
import app.network3.ResourceLink.toDecodedServerPath
import app.sync3.SyncEndpoint.GET_CATALOG_GOALS
import app.sync3.SyncEndpoint.GET_COMPETED_GOALS
import app.sync3.SyncEndpoint.GET_JOINED_AND_COMPETED_GOALS
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.norvolio.network.GoalsRetrofitService
import com.norvolio.network.models.GoalCalendarDateModel
import com.norvolio.network.models.CatalogGoalModel
import com.norvolio.network.models.CheckInGoalRequestBody
import com.norvolio.network.models.GoalScheduleModel
import com.norvolio.network.models.GoalScheduleRequestBody
import com.norvolio.network.models.GoalStatus
import com.norvolio.network.models.JoinGoalRequestBody
import com.norvolio.network.models.QuitGoalRequestBody
import com.norvolio.network.models.UserGoalModel
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.network.models.CatalogRootModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.CountsModel
import com.ralnoto.tracker.shared.network.models.RootModel
import com.ralnoto.tracker.shared.network.models.UserModel
import com.ralnoto.tracker.shared.network.services.interfaces.CatalogRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.GeneralRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import analytics.CacheManager.INSTANCE as CacheManager
import analytics.RequestType
import java.util.Date

/**
 * Besides the provider, the only state is the pair of catalog fields below; every other method
 * builds a new chain on each call.
 */
class GoalsRepositoryImpl(private val retrofitServices: RetrofitServiceProvider) : GoalsDataSource {

    init {
        // Runs during construction, so the extras are in place before any method of this instance
        // is called.
        registerRefreshCallbacks()
    }

    private fun registerRefreshCallbacks() {
        // Both request types get the same one-element list naming the joined-and-completed goals
        // endpoint.
        CacheManager.setExtra(RequestType.GET_WORKOUTS, listOf(GET_JOINED_AND_COMPETED_GOALS))
        CacheManager.setExtra(RequestType.GET_SUMMARIES, listOf(GET_JOINED_AND_COMPETED_GOALS))
    }

    /**
     * Finds the goals link on the user and posts the goal key and count. If the user has no links,
     * the let yields null, and that null is what reaches toDecodedServerPath. doOnEvent fires on
     * both success and error, so the catalog and joined caches are marked dirty even when the join
     * fails.
     */
    override fun joinGoal2(goalKey: String, count: Int): Single<UserGoalModel> {
        return fetchUser(retrofitServices)
            .flatMap { userModel: UserModel ->
                val path = toDecodedServerPath(
                    userModel.links?.let { findLinkHref(it, "http://fenveria.com/rels#goals") })
                val retrofitService = retrofitServices.getService(
                    GoalsRetrofitService::class)
                retrofitService.joinGoal(path, JoinGoalRequestBody(goalKey, count))
            }
            .doOnEvent { _: UserGoalModel?, _: Throwable? ->
                CacheManager.markAllDirty(
                    GET_CATALOG_GOALS,
                    GET_JOINED_AND_COMPETED_GOALS
                )
            }
    }

    /**
     * Finds the goals link on the root rather than on the user. The call counts as successful only
     * when the returned goal's status equals the ABANDONED status name; any other status,
     * including null, turns the Single into an error.
     */
    override fun quitGoal2(goalId: String): Single<Boolean> {
        return retrofitServices.getService<RootRetrofitService>(RootRetrofitService::class).getRoot(2)
            .flatMap { rootModel: RootModel ->
                val path = toDecodedServerPath(
                    rootModel.links?.let { findLinkHref(it, "http://fenveria.com/rels#goals") })
                val retrofitService = retrofitServices.getService(
                    GoalsRetrofitService::class)
                retrofitService.quitGoal(path, goalId, QuitGoalRequestBody()).map { goalModel: UserGoalModel ->
                    if (GoalStatus.ABANDONED.statusName != goalModel.status) {
                        // Throwing inside map makes the Single emit an error, so the cache updates
                        // in doOnSuccess are skipped.
                        throw Exception("Failed to quit the goal")
                    }
                    true
                }
            }
            .doOnSuccess { _: Boolean ->
                CacheManager.markAllDirty(GET_CATALOG_GOALS)
                // Removes only the cached entries that are UserGoalModel with a matching id.
                // Entries of any other type fail the safe cast, compare as null against goalId,
                // and are kept.
                CacheManager.removeAny(GET_JOINED_AND_COMPETED_GOALS
                ) { model: Any? -> (model as? UserGoalModel)?.id == goalId
                }
            }
    }

    /**
     * Sends the calendar to the goal found under the root's goals link. Only the joined cache is
     * marked dirty, and only on success.
     */
    override fun checkIn2(goalId: String, calendar: List<GoalCalendarDateModel>): Single<UserGoalModel> {
        return retrofitServices.getService<RootRetrofitService>(RootRetrofitService::class).getRoot(2)
            .flatMap { rootModel: RootModel ->
                val path = toDecodedServerPath(
                    rootModel.links?.let { findLinkHref(it, "http://fenveria.com/rels#goals") })
                val retrofitService = retrofitServices.getService(
                    GoalsRetrofitService::class)
                retrofitService.checkInGoal(path, goalId, CheckInGoalRequestBody(calendar))
            }
            .doOnSuccess { _: UserGoalModel? -> CacheManager.markAllDirty(GET_JOINED_AND_COMPETED_GOALS) }
    }

    override fun getJoinedGoals(limit: Int): Single<CollectionModel<UserGoalModel>> {
        // Date(0) is the epoch, so "from" covers all history. The four statuses are joined with
        // commas, and limit 20 becomes "20". This same map also serves as the cache key in
        // CacheManager.load.
        val query: MutableMap<String, String> = hashMapOf(
            "from" to DateUtils2.toIsoUtcString(Date(0)),
            "statuses" to GoalStatus.ONGOING.statusName + "," +
                    GoalStatus.GRACE.statusName + "," +
                    GoalStatus.COMPLETED.statusName + "," +
                    GoalStatus.FAILED.statusName,
            "limit" to Integer.toString(limit))
        // The chain is turned into an Observable for CacheManager.load, subscribed on the io
        // scheduler, and then narrowed by singleOrError. That step errors if load emits no items
        // or more than one. The result is cast back to the typed Single.
        return fetchUser(retrofitServices).flatMap { userModel: UserModel ->
            val path = toDecodedServerPath(
                userModel.links?.let { findLinkHref(it, "http://fenveria.com/rels#goals") })
            // The first page comes from the two-argument call. The lambda fetches each further
            // page from whatever value collectAllPages hands it, using the one-argument overload;
            // the inner let only passes that value through.
            collectAllPages(
                retrofitServices.getService(
                    GoalsRetrofitService::class).getJoinedGoals(path, query))
             { it.let { it1 ->
                retrofitServices.getService(
                    GoalsRetrofitService::class).getJoinedGoals(it1)
            } }
        }.toObservable()
            .let { o -> CacheManager.load(o, GET_JOINED_AND_COMPETED_GOALS, query) }
            .subscribeOn(Schedulers.io())
            .singleOrError() as Single<CollectionModel<UserGoalModel>>
    }

    override fun getCompletedGoals(limit: Int): Single<CollectionModel<UserGoalModel>> {
        // Same flow as getJoinedGoals, but it asks only for COMPLETED and is cached under
        // GET_COMPETED_GOALS.
        val query: MutableMap<String, String> = hashMapOf(
            "from" to DateUtils2.toIsoUtcString(Date(0)),
            "statuses" to GoalStatus.COMPLETED.statusName,
            "limit" to Integer.toString(limit)
        )
        return fetchUser(retrofitServices).flatMap { userModel: UserModel ->
            val path = toDecodedServerPath(
                userModel.links?.let { findLinkHref(it, "http://fenveria.com/rels#goals") })
            val retrofitService = retrofitServices.getService(
                GoalsRetrofitService::class)
            collectAllPages(retrofitService.getCompletedGoals(path, query))
            { it.let { it1 ->
                retrofitServices.getService(
                    GoalsRetrofitService::class).getCompletedGoals(it1)
            } }
        }.toObservable()
            .let { o -> CacheManager.load(o, GET_COMPETED_GOALS, query) }
            .subscribeOn(Schedulers.io())
            .singleOrError() as Single<CollectionModel<UserGoalModel>>
    }

    /**
     * Rebuilt whenever the query (including the modifiedBefore value) differs from the one the
     * cached catalog request was built with.
     */
    private var catalogGoalsCache: Observable<CollectionModel<CatalogGoalModel>>? = null
    /**
     * These fields have no synchronization, and only getCatalogGoals reads or writes them. The
     * query is compared by map content, not by identity.
     */
    private var catalogGoalsQuery: Map<String, String>? = null

    override fun getCatalogGoals(): Single<CollectionModel<CatalogGoalModel>> {
        // Each page is limited to 250 items. The query differs from the stored one whenever
        // formatEndOfDayIso returns a different string.
        val query: MutableMap<String, String> = hashMapOf("modifiedBefore" to DateUtils2.formatEndOfDayIso(), "limit" to "250")
        // The catalog request is built once per query and shared between subscribers
        if (catalogGoalsCache == null || catalogGoalsQuery != query) {
            catalogGoalsQuery = query
            // The chain runs root, then catalog link, then catalog root, then the catgoals link,
            // and finally all catalog goal pages. share() lets subscribers that overlap in time
            // use one upstream subscription. Once that subscription completes, the next subscriber
            // starts the requests again, so lasting reuse is left to CacheManager.
            catalogGoalsCache = retrofitServices.getService<RootRetrofitService>(RootRetrofitService::class).getRoot(2)
                .flatMap { rootModel: RootModel ->
                    val path = toDecodedServerPath(
                        rootModel.links?.let { findLinkHref(it, "http://fenveria.com/rels#catalog") })
                    val retrofitService = retrofitServices.getService(CatalogRetrofitService::class)
                    retrofitService.getCatalogRoot(path)
                }
                .flatMap { catalogRootModel: CatalogRootModel ->
                    val path = toDecodedServerPath(
                        catalogRootModel.links?.let { findLinkHref(it, "http://fenveria.com/rels#catgoals") })

                    collectAllPages(
                        retrofitServices.getService(GoalsRetrofitService::class).getCatalogGoals(path, query)
                    ) {
                        it.let { u ->
                            retrofitServices.getService(GoalsRetrofitService::class).getCatalogGoals(u)
                        }
                    }
                }
                .toObservable()
                .share()
        }
        // catalogGoalsCache was assigned above, so the safe calls pass through. Unlike the other
        // list reads, this chain sets no subscribeOn.
        return catalogGoalsCache
            ?.let {
                CacheManager.load(it, GET_CATALOG_GOALS, query) }
            ?.singleOrError() as Single<CollectionModel<CatalogGoalModel>>
    }

    /**
     * Looks up the open schedule for the key and posts the new time to its self link. If no
     * schedule is found, value!! throws inside flatMap and the Single errors.
     */
    override fun postGoalSchedule(scheduleKey: String, timeUtc: String): Single<GoalScheduleModel> {
        return getGoalSchedule(scheduleKey).flatMap { goalScheduleModelOptionalValue: OptionalValue<GoalScheduleModel> ->
            val path = toDecodedServerPath(goalScheduleModelOptionalValue.value!!.links?.let { findLinkHref(it, "self") })
            val retrofitService = retrofitServices.getService(
                GoalsRetrofitService::class)
            retrofitService.postGoalSchedule(path, GoalScheduleRequestBody(timeUtc))
        }
    }

    /**
     * A null key completes at once without any request. A lookup that finds no schedule also
     * completes without deleting anything.
     */
    override fun deleteGoalSchedule(outputEvent: String?): Completable {
        return if (outputEvent != null) getGoalSchedule(outputEvent).flatMapCompletable { goalScheduleModelOptionalValue: OptionalValue<GoalScheduleModel> ->
            val goalScheduleModel = goalScheduleModelOptionalValue.value ?: return@flatMapCompletable Completable.complete()
            val path = toDecodedServerPath(goalScheduleModel.links?.let { findLinkHref(it, "self") })
            val retrofitService = retrofitServices.getService(
                GoalsRetrofitService::class)
            retrofitService.deleteGoalSchedule(path)
        } else Completable.complete()
    }

    override fun getActiveGoalCount(): Single<Int> {
        // "counts" set to "*" asks for counts instead of items, limited to ongoing and grace
        // goals.
        val query: MutableMap<String, String> = hashMapOf(
            "counts" to "*",
            "statuses" to GoalStatus.ONGOING.statusName + "," + GoalStatus.GRACE.statusName
        )
        // The count is read through GeneralRetrofitService from the first element's
        // counts.numberOfEntities. It falls back to 0 when data is empty or counts is missing.
        return fetchUser(retrofitServices).flatMap { userModel: UserModel ->
            val path = toDecodedServerPath(
                userModel.links?.let { findLinkHref(it, "http://fenveria.com/rels#goals") })
            val retrofitService = retrofitServices.getService(
                GeneralRetrofitService::class)
            retrofitService.getCount(path, query)
        }.map { collectionModel: CollectionModel<CountsModel> ->
            val countsModel = collectionModel.data.firstOrNull() as CountsModel?
            countsModel?.counts?.numberOfEntities ?: 0
        }
    }

    override fun getGoalSchedule(scheduleKey: String): Single<OptionalValue<GoalScheduleModel>> {
        // Matches open schedules whose outputEvent equals the key, with "deleted" sent as "true".
        val query: MutableMap<String, String> = hashMapOf(
            "status" to "open",
            "outputEvent" to scheduleKey,
            "deleted" to "true"
        )
        // The schedules link comes from the user. Only the first match is wrapped, so the
        // OptionalValue is empty when nothing matches; postGoalSchedule and deleteGoalSchedule
        // both depend on this.
        return fetchUser(retrofitServices).flatMap { userModel: UserModel ->
            val path = toDecodedServerPath(
                userModel.links?.let { findLinkHref(it, "http://fenveria.com/rels#schedules") })
            val retrofitService = retrofitServices.getService(GoalsRetrofitService::class)
            retrofitService.getGoalSchedule(path, query)
        }.map { collectionModel: CollectionModel<GoalScheduleModel> -> OptionalValue(collectionModel.data.firstOrNull()) }
    }
}
