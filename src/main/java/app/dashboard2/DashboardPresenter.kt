/*
 * Serves dashboard metric items from the summary, weight and BMI sources, in the order saved in
 * the preferences. observeDay and addItem fetch fresh values on the io scheduler and push them
 * into a BehaviorSubject. The other edit methods and refresh push snapshots rebuilt from the
 * models kept by the last successful fetch. observeItems is a separate one-shot path that fetches
 * only the sources the given ids need and keeps their order. Call observeDay before the edit
 * methods, since they publish to its subject and reuse its stored day.
 */
package app.dashboard2

import datasource.SummariesDataSource
import app.domain.DomainModelCollection
import app.metric.value.DashboardRepository
import app.metric.value.MetricValue
import app.metric.value.TrackerItemHolder
import io.reactivex.Observable
import io.reactivex.Single
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.shared.network.models.BmiModel
import com.ralnoto.tracker.shared.network.models.SummaryModel
import com.ralnoto.tracker.shared.network.models.WeightModel
import io.reactivex.disposables.Disposable

/**
 * Loads dashboard items from the summaries data source in the order stored in the preferences.
 */
class DashboardPresenter(
    private val preferencesManager: AppPreferences,
    private val summariesDataSource: SummariesDataSource
) : DashboardRepository {

    /**
     * The one live fetch; each new fetch and cancel dispose it.
     */
    private var subscription: Disposable? = null
    /**
     * Last value given to observeDay, reused by refresh and the edit methods; selectItemIds uses
     * it as a count of ids to keep.
     */
    private var day = 0
    /**
     * Latest fetched models, written by doOnSuccess in createItemSingles and read by
     * buildSnapshotItems; until a fetch succeeds they hold the default instances.
     */
    private var summary = SummaryModel()
    private var weight = WeightModel()
    private var bmi = BmiModel()

    /**
     * A BehaviorSubject replays its latest collection to each new subscriber.
     */
    private var subject = io.reactivex.subjects.BehaviorSubject.create<DomainModelCollection>()

    override fun observeItems(dashboardItemIds: List<Int>): Single<TrackerItemHolder> {
        // Ids [2, 7] give two sources (summary, weight); ids [9] or an empty list give none and
        // end in the error below.
        val singles = requiredSources(dashboardItemIds)
        return if (singles.isEmpty()) {
            Single.error(NoSuchElementException("List of dashboard ids is empty or ids are incorrect"))
        } else {
            // zip hands over an untyped array in source order, so mapSummariesToItems finds each
            // model by its type instead.
            Single.zip(singles) { mapSummariesToItems(it.toList(), dashboardItemIds) }
                .map(::TrackerItemHolder)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        }
    }

    override fun observeDay(day: Int): Observable<DomainModelCollection> {
        // A new subject for each call, so observers of an earlier result get no more emissions.
        subject = io.reactivex.subjects.BehaviorSubject.create()
        this.day = day
        subscribeItems(day, false)

        // LATEST keeps only the newest collection when the consumer lags.
        return subject.toFlowable(io.reactivex.BackpressureStrategy.LATEST)
            .toObservable()
    }

    override fun refresh() {
        // Republishes cached values only; it does not fetch.
        publishItems(day)
    }

    // Supported dashboard items that are not shown yet
    override fun getAvailableItems(): Observable<DomainModelCollection> {
        val allItems = setOf(
            MetricValue.LongZero(),
            MetricValue.DoubleOne(),
            MetricValue.LongTwo(),
            MetricValue.DoubleThree(),
            MetricValue.LongFour(),
            MetricValue.LongFive(),
            MetricValue.DoubleSix(),
            MetricValue.DoubleSeven(),
            MetricValue.DoubleEight()
        )

        // Items whose tag is already in the saved order are left out.
        return Observable.just(DomainModelCollection(
            allItems.filterNot { preferencesManager.todayItemIdsOrder.contains(it.tag) }
        ))
    }

    override fun setItemOrder(itemIds: List<Int>) {
        preferencesManager.saveDashboardItemsOrder(itemIds)
        publishItems(day)
    }

    override fun addItem(itemId: Int) {
        val ids = preferencesManager.todayItemIdsOrder
            .plus(itemId)
            .toSet()
        preferencesManager.saveDashboardItemsOrder(ids)

        // Shows the new layout at once from cached values, then fetches fresh ones; send=true
        // makes a failed fetch still carry this snapshot.
        publishItems(day)
        subscribeItems(day, true)
    }

    override fun removeItemAt(itemId: Int) {
        // The argument is an id, not an index; List.minus removes its first occurrence.
        val ids = preferencesManager.todayItemIdsOrder
            .minus(itemId)
        preferencesManager.saveDashboardItemsOrder(ids)
        publishItems(day)
    }

    override fun cancel() {
        // The subject is not completed, so observers stay subscribed.
        subscription?.dispose()
    }

    private fun subscribeItems(day: Int, send: Boolean) {
        // Dispose first so an older fetch cannot publish after this one.
        subscription?.dispose()
        subscription = Observable
            .fromCallable { createItemSingles(day) }
            .flatMapIterable { it }
            .flatMapSingle { it }
            .toList()
            .toObservable()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({
                subject.onNext(DomainModelCollection(TrackerItemHolder(it)))
            }, {
                // On error either publish the cached snapshot with the error or the error alone
                if (send) {
                    val singles = buildSnapshotItems(day)
                    subject.onNext(DomainModelCollection(TrackerItemHolder(singles), throwable = it))
                } else {
                    subject.onNext(DomainModelCollection(throwable = it))
                }
            })
    }

    private fun publishItems(day: Int) {
        val singles = buildSnapshotItems(day)
        subject.onNext(DomainModelCollection(TrackerItemHolder(singles)))
    }

    private fun createItemSingles(day: Int): List<Single<out MetricValue>> {
        // cache() makes ids 0 through 6 share one summary request and its result.
        val summariesCachedSingle = summariesDataSource
            .summary()
            .doOnSuccess { summary = it }
            .cache()

        // Weight and BMI are not cached, so each id 7 or 8 in the list subscribes to its own
        // source.
        val weightSingle = summariesDataSource
            .weight()
            .doOnSuccess { weight = it }

        val bmiSingle = summariesDataSource
            .bmi()
            .doOnSuccess { bmi = it }

        return selectItemIds(day).map { id ->
            when(id) {
                0 -> summariesCachedSingle.map { MetricValue.LongZero(it.asleep) }
                1 -> summariesCachedSingle.map { MetricValue.DoubleOne(it.energy) }
                2 -> summariesCachedSingle.map { MetricValue.LongTwo(it.steps) }
                3 -> summariesCachedSingle.map { MetricValue.DoubleThree(it.distance) }
                4 -> summariesCachedSingle.map { MetricValue.LongFour(it.duration) }
                5 -> summariesCachedSingle.map { MetricValue.LongFive(it.workouts) }
                6 -> summariesCachedSingle.map { MetricValue.DoubleSix(it.ascent) }
                7 -> weightSingle.map { MetricValue.DoubleSeven(it.mass) }
                8 -> bmiSingle.map { MetricValue.DoubleEight(it.bmi) }
                else -> Single.error<MetricValue>(Exception("dashboardItemsSingles: unsupported dashboard item id $id"))
            }
        }
    }

    private fun selectItemIds(day: Int): List<Int> {
        val items = preferencesManager
            .todayItemIdsOrder
            .ifEmpty(::defaultItemIds)

        // Keeps the first `day` ids: day 2 with order [0, 2, 1, 3] gives [0, 2]; day 0 gives none.
        return items.take(day)
    }

    private fun defaultItemIds(): List<Int> =
        if (!preferencesManager.isDashboardModified) {
            listOf(0, 2, 1, 3).also {
                preferencesManager.saveDashboardItemsOrder(it)
            }
            // Returns the order read back after saving, not the literal list.
            preferencesManager.todayItemIdsOrder
        } else {
            emptyList()
        }

    /**
     * Builds items synchronously from the cached models, with no network call.
     */
    private fun buildSnapshotItems(day: Int): List<MetricValue> {
        val singles = mutableListOf<MetricValue>()

        selectItemIds(day).forEach { id ->
            val item = when (id) {
                0 -> MetricValue.LongZero(summary.asleep)
                1 -> MetricValue.DoubleOne(summary.energy)
                2 -> MetricValue.LongTwo(summary.steps)
                3 -> MetricValue.DoubleThree(summary.distance)
                4 -> MetricValue.LongFour(summary.duration)
                5 -> MetricValue.LongFive(summary.workouts)
                6 -> MetricValue.DoubleSix(summary.ascent)
                7 -> MetricValue.DoubleSeven(weight.mass)
                8 -> MetricValue.DoubleEight(bmi.bmi)
                else -> {
                    // Unknown ids are logged and skipped.
                    Logger2.logInfo("loadSnapshotItems: unsupported dashboard item id $id")
                    null
                }
            }
            if (item != null) {
                singles.add(item)
            }
        }

        return singles
    }

    /**
     * Adds at most one source of each kind, in the fixed order summary, weight, BMI.
     */
    private fun requiredSources(list: List<Int>): List<Single<*>> =
        mutableListOf<Single<*>>().apply {
            // Ids 0..6 are all read from the summary
            val isSummary = list.any { it in 0..6 }
            val isWeight = list.contains(7)
            val isBmi = list.contains(8)

            if (isSummary) add(summariesDataSource.summary())
            if (isWeight) add(summariesDataSource.weight())
            if (isBmi) add(summariesDataSource.bmi())
        }

    private fun mapSummariesToItems(list: List<Any>, itemIds: List<Int>): List<MetricValue> {
        // A model whose source was not requested is null, so its items carry null values.
        val summary = list.filterIsInstance<SummaryModel>().firstOrNull()
        val weight = list.filterIsInstance<WeightModel>().firstOrNull()
        val bmi = list.filterIsInstance<BmiModel>().firstOrNull()

        return mutableListOf<MetricValue>().also {
            // Output follows the order of itemIds, not the order of the sources.
            itemIds.forEach { id ->
                val item = when (id) {
                    0 -> MetricValue.LongZero(summary?.asleep)
                    1 -> MetricValue.DoubleOne(summary?.energy)
                    2 -> MetricValue.LongTwo(summary?.steps)
                    3 -> MetricValue.DoubleThree(summary?.distance)
                    4 -> MetricValue.LongFour(summary?.duration)
                    5 -> MetricValue.LongFive(summary?.workouts)
                    6 -> MetricValue.DoubleSix(summary?.ascent)
                    7 -> MetricValue.DoubleSeven(weight?.mass)
                    8 -> MetricValue.DoubleEight(bmi?.bmi)
                    else -> {
                        Logger2.logInfo("mapSummariesToDashboardItems: unsupported dashboard item id $id")
                        null
                    }
                }

                if (item != null) {
                    it.add(item)
                }
            }
        }
    }
}
