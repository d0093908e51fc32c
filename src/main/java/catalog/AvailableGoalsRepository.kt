package catalog

import app.domain.DomainModelCollection
import goals.domain.CompletedGoalCount
import io.reactivex.Observable
import io.reactivex.Single
import reminder.GoalState

/**
 * The catalog goals the member can join.
 */
interface AvailableGoalsRepository {

    /**
     * Loads the available goals and keeps emitting them, filtered by the chosen category, until
     * cancel.
     */
    fun observeGoals(): Observable<DomainModelCollection>

    /**
     * Whether the catalog goal with this key can be joined.
     */
    fun getGoalState(goalKey: String): Single<GoalState>

    /**
     * Emits the loaded goals of this category (empty: all) to the observers of observeGoals.
     */
    fun filterGoals(category: String)

    fun getCompletedGoalCount(): Single<CompletedGoalCount>

    /**
     * Ends the streams handed out; a repository without open streams has nothing to end.
     */
    fun cancel() {}
}
