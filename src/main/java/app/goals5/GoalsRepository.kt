package app.goals5

import app.domain.DomainModelCollection
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import io.reactivex.Single

/**
 * The member's active goals of the goals section: the goal rows of a category and the number of
 * goals in it. goals.GoalRepository makes the requests; the other calls are the forms the section
 * and its use case ask in.
 */
interface GoalsRepository {

    /** The number of active goals in the category. */
    fun getCategoryGoals(category: Category): Single<Int>

    /** Up to size active goals of the category, as goal rows. */
    fun getActiveGoals(category: Category, size: Int, useCache: Boolean): Single<DomainModelCollection>

    fun fetchGoals(category: Category, size: Int, useCache: Boolean): Single<DomainModelCollection> =
        getActiveGoals(category, size, useCache)

    /** The number of active goals over all categories. */
    fun fetchAllGoals(): Single<Int> = getCategoryGoals(Category.ALL_GOALS_CATEGORIES)

    /** Up to limit active goals over all categories. */
    fun getGoals(limit: Int): Single<DomainModelCollection> =
        getActiveGoals(Category.ALL_GOALS_CATEGORIES, limit, true)

    /** Requests end when their subscribers dispose, so there is nothing more to stop here. */
    fun cancel() {}
}
