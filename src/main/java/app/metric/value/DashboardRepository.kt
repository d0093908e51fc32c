package app.metric.value

import app.domain.DomainModelCollection
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The dashboard of summary metrics (sleep, energy, steps, distance, duration, workouts, ascent,
 * weight, BMI; ids 0 to 8): which are shown in what order, and their values.
 */
interface DashboardRepository {

    /**
     * Loads the metrics of the given ids, in that order.
     */
    fun observeItems(dashboardItemIds: List<Int>): Single<TrackerItemHolder>

    /**
     * The shown metrics, the first [day] of the stored order, republished on every change.
     */
    fun observeDay(day: Int): Observable<DomainModelCollection>

    fun refresh()

    /**
     * The metrics that can still be added to the dashboard.
     */
    fun getAvailableItems(): Observable<DomainModelCollection>

    fun setItemOrder(itemIds: List<Int>)

    fun addItem(itemId: Int)

    fun removeItemAt(itemId: Int)

    fun cancel()

    /**
     * The metrics of the given ids; the same load as [observeItems].
     */
    fun getDashboard(dashboardItemIds: List<Int>): Single<TrackerItemHolder> = observeItems(dashboardItemIds)

    /**
     * The score metrics of the given ids; the same load as [observeItems].
     */
    fun getDashboardScores(dashboardItemIds: List<Int>): Single<TrackerItemHolder> = observeItems(dashboardItemIds)

    /**
     * The metrics that can still be added; the same stream as [getAvailableItems].
     */
    fun getItems(): Observable<DomainModelCollection> = getAvailableItems()

    /**
     * The first [count] shown metrics with their updates; the same stream as [observeDay].
     */
    fun getItemUpdates(count: Int): Observable<DomainModelCollection> = observeDay(count)

    /**
     * Takes a metric off the dashboard.
     */
    fun hideItem(itemId: Int) = removeItemAt(itemId)

    /**
     * Puts a metric on the dashboard.
     */
    fun setItemIndex(itemId: Int) = addItem(itemId)
}
