/*
 * Loads the catalog goals that are available and not already among the user's goals, flags the top
 * goals in each category, resolves each goal's asset and publishes the resulting domain list
 * through a BehaviorSubject. observeGoals starts a load and returns the stream. filterGoals
 * republishes a filtered view of the cached list, and cancel completes the stream. getGoalState
 * and getCompletedGoalCount query the data source directly without touching the cache.
 */
package app.goals

import app.domain.DomainModel
import app.domain.DomainModelCollection
import app.goals.ui3.GoalHelper
import app.goals.ui3.GoalMapper
import app.tags2.AssetRepository
import io.reactivex.Observable
import io.reactivex.Single
import com.norvolio.network.models.CatalogGoalModel
import com.norvolio.network.models.GoalAvailability
import com.norvolio.network.models.GoalStatus
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.disposables.Disposable
import catalog.AvailableGoalsRepository
import categories.GoalCategoryType
import catalog.model.CatalogGoalDomainModel
import goals.domain.CompletedGoalCount
import catalog.model.CatalogGoalsPage
import catalog.model.GoalFilter
import io.reactivex.BackpressureStrategy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import goals.repository.GoalsDataSource
import reminder.GoalState

/**
 * This repository provides a single interface to supply observable `CatalogGoal` objects
 */
class GoalsRepository2(private val goalsDataSource: GoalsDataSource,
                       private val mediumDataSource: AssetRepository) :
        AvailableGoalsRepository {

    /**
     * Replays the latest filter and list pair to each new subscriber; once completed or errored it
     * cannot emit again, so observeGoals replaces it.
     */
    private var subject: BehaviorSubject<Pair<GoalFilter, List<CatalogGoalDomainModel>>> = BehaviorSubject.create()
    /**
     * The last full, unfiltered list from a successful load; it stays empty until then, and
     * filterGoals refuses to run while it is empty.
     */
    private var goals: List<CatalogGoalDomainModel> = emptyList()
    /**
     * The load in progress, disposed before a new one starts so two loads cannot race to overwrite
     * goals and subject.
     */
    private var subscription: Disposable? = null

    companion object {
        const val TOP_GOAL_LIMIT = 4
        const val TOP_GOAL_WITH_MULTIPLE_LEVEL_LIMIT = 3
        const val TOP_GOAL_IMPORTANCE_THRESHOLD = 0.7
    }

    /**
     * Load all goals from the api
     */
    private fun loadGoals() {

        // Without this, a slower earlier load could overwrite a newer result.
        subscription?.dispose()

        // Set in doOnSuccess before concatMapSingle maps any goal, so each mapping step can check
        // whether its goal is a top goal.
        var topGoals = emptySet<CatalogGoalModel>()

        // Available catalog goals that are not yet among the user's goals
        val requestGoals = goalsDataSource.userGoals()
                .flatMap { joinedCompletedGoals ->
                    val completedGoals = GoalHelper.goalsOf(joinedCompletedGoals.data)
                            .map { it.goal }
                            .toSet()
                    // The catalog is fetched only after the user goals arrive, because the filter
                    // needs the set of keys to exclude.
                    goalsDataSource.catalogGoals()
                            .map { catalogGoals ->
                                CollectionModel(catalogGoals.data.filter {
                                    // A null entry fails the availability comparison, so nulls are
                                    // dropped along with non-available goals and goals whose key
                                    // is in the user's set.
                                    it?.availability == GoalAvailability.AVAILABLE.availabilityName &&
                                            !completedGoals.contains(it.key)
                                }, catalogGoals.links)
                            }
                }
                .doOnSuccess { topGoals = findTopGoals(it) }
                .flattenAsObservable { it.data }
                .concatMapSingle { catalogGoalModel ->
                    GoalHelper.loadAssetFormat(mediumDataSource, catalogGoalModel.assetHeader)
                            .flatMap {
                                // concatMapSingle resolves assets one at a time in catalog order,
                                // and a single failing asset lookup fails the whole list.
                                Single.just(GoalMapper.toCatalogDomain(catalogGoalModel,
                                        it.href,
                                        topGoals.contains(catalogGoalModel)))
                            }
                }
                .toList()
                .toObservable()
                .subscribeOn(Schedulers.io())

        // On success the list is cached and published under the ALL filter; on error the subject
        // terminates, so observers receive the error and the next observeGoals builds a new
        // subject.
        subscription = requestGoals
                .subscribe(
                        {
                            goals = it
                            subject.onNext(Pair(
                                    GoalFilter(
                                            GoalCategoryType.ALL.categoryName,
                                            convertGoals(goals)),
                                    goals))
                        },
                        {
                            Logger2.logError(it)
                            subject.onError(it)
                        }
                )
    }

    /**
     * Start the process of loading and observing goals. Everytime the api returns goals the
     * previous loaded goals will be overridden
     */
    override fun observeGoals(): Observable<DomainModelCollection> {

        // Subscribers still attached to a replaced subject are not moved to the new one.
        if (subject.hasComplete() || subject.hasThrowable()) {
            subject = BehaviorSubject.create()
        }

        // Start loading goals for the stream
        loadGoals()

        return subject.toFlowable(BackpressureStrategy.LATEST).toObservable()
                .map { (filter, filteredGoals) ->
                    if (filteredGoals.isEmpty()) {
                        // An empty list becomes an empty collection rather than a CatalogGoalsPage
                        // with no items.
                        DomainModelCollection()
                    } else {
                        // The whole list is wrapped in one CatalogGoalsPage that carries its
                        // filter.
                        DomainModelCollection(*arrayOf<DomainModel>(CatalogGoalsPage(filteredGoals, filter)))
                    }
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Look up the availability state of the catalog goal with the given key
     */
    override fun getGoalState(goalKey: String): Single<GoalState> {

        // Calling this stops any load started by observeGoals, and the stream then receives no
        // result from it.
        subscription?.dispose()

        // Makes a fresh request rather than reading the cache; firstOrError fails with
        // NoSuchElementException when no goal has the key.
        return goalsDataSource.catalogGoals()
                .map { CollectionModel(it.data, it.links) }
                .flattenAsObservable { it.data }
                .filter { it.key == goalKey }
                .firstOrError()
                .map {
                    // Any availability string not listed, including null, maps to UNDEFINED.
                    when (it.availability) {
                        GoalAvailability.ACTIVE.availabilityName -> GoalState.ACTIVE
                        GoalAvailability.INELIGIBLE.availabilityName -> GoalState.INELIGIBLE
                        GoalAvailability.AVAILABLE.availabilityName -> GoalState.AVAILABLE
                        else -> GoalState.UNDEFINED
                    }
                }
    }

    /**
     * Get all goals (most curent loaded list), and filter them by a category and publish them to
     * the output subject. All observers will be notified.
     *
     * @param category by which to filter the goals
     */
    override fun filterGoals(category: String) {
        // Before the first successful load, or after cancel or an error, the call only logs.
        if (subject.hasComplete() || subject.hasThrowable() || goals.isEmpty()) {
            Logger2.logMessage("AvailableGoalsRepository: Cannot filter goals, subject not ready")
        } else {
            // An empty category matches every goal.
            val filtered = goals.filter { category.isEmpty() || it.category == category }
            // The category list comes from the full list, not the filtered one, so every category
            // stays selectable.
            subject.onNext(Pair(GoalFilter(category, convertGoals(goals)), filtered))
        }
    }

    /**
     * Categories ["a", "b", "a"] become ["a", "b", ALL], with ALL appended and duplicates removed
     * in first-seen order.
     */
    private fun convertGoals(goals: List<CatalogGoalDomainModel>): List<String> =
            goals.map { it.category }
                    .plus(GoalCategoryType.ALL.categoryName)
                    .distinct()

    /**
     * Stop repository operation. Completes the observable stream
     */
    override fun cancel() {
        // The interface's own cancel runs first, then the subject completes for all observers.
        super.cancel()
        subject.onComplete()
    }

    /**
     * Counts user goals whose status is COMPLETED; null entries are not counted.
     */
    override fun getCompletedGoalCount(): Single<CompletedGoalCount> {
        return goalsDataSource.userGoals()
                .map { joinedCompletedGoals ->
                    CompletedGoalCount(joinedCompletedGoals.data.count {
                        it?.status == GoalStatus.COMPLETED.statusName
                    })
                }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Per category, picks the most important goals above the importance threshold. At most
     * four goals are taken, or three when their importance values differ.
     */
    private fun findTopGoals(model: CollectionModel<CatalogGoalModel>): Set<CatalogGoalModel> =
            model.data.filterNotNull()
                    .filter { it.importance != null }
                    .groupBy { it.category }
                    .flatMap { (_, categoryGoals) ->
                        var top = categoryGoals
                                .filter {
                                    it.importance != null &&
                                            it.importance >= TOP_GOAL_IMPORTANCE_THRESHOLD
                                }
                                .sortedByDescending { it.importance }
                                .take(TOP_GOAL_LIMIT)
                        // Example: importances 0.9, 0.9, 0.8 and 0.75 give three distinct values,
                        // so only the first three are kept; five goals all at 0.8 are cut to four
                        // and stay at four.
                        if (top.map { it.importance }.distinct().size > 1) {
                            top = top.take(TOP_GOAL_WITH_MULTIPLE_LEVEL_LIMIT)
                        }
                        // Each category's picks are merged into one set, and loadGoals uses that
                        // set to flag goals during mapping.
                        top
                    }
                    .toSet()
}
