/*
 * Answers whether a goal category falls among the lowest-ranked of five subscores. It uses the
 * first Subscores the health-score emitter sends; an emitter that completes without one gives an
 * error.
 */
package app.health.filter

import io.reactivex.Single
import categories.GoalCategory
import com.ralnoto.tracker.legacy.model.beans.Subscores
import healthscore.HealthScoreEmitter
import scores.SubcategoryScoreRepository

class GoalCategoryFilter(
    private val emitterDataSource: HealthScoreEmitter
) : SubcategoryScoreRepository {

    override fun isCategoryAvailable(category: String, count: Int): Single<Boolean> {
        return emitterDataSource.observeSubscores()
            .map { isCategoryInTopScores(it, count, category) }
            .firstOrError()
    }

    fun isCategoryInTopScores(score: Subscores, count: Int, category: String): Boolean {
        val scores = listOf(
            GoalCategory.ACTIVITY.key to score.movement,
            GoalCategory.SLEEP.key to score.sleep,
            GoalCategory.SELF_CONTROL.key to score.indulgences,
            GoalCategory.MINDFULNESS.key to score.mindfulness,
            GoalCategory.NUTRITION.key to score.nutrition,
        ).sortedWith(SubscoreComparator)

        // Groups of equal scores are taken whole, as long as fewer than `count` scores were taken before them.
        var takenScores = 0
        // The list is sorted ascending and groupBy keeps first-occurrence order, so the groups run
        // from the lowest score upward.
        return scores.groupBy { it.second }
            .values
            .takeWhile { group ->
                val isWithinCount = takenScores < count
                // The check runs before the increment. With count 2 and values 1, 2, 2, 4, 5, the
                // 1 group is kept (0 < 2) and so are both 2s (1 < 2), giving three categories; the
                // 4 stops the walk.
                takenScores += group.size
                isWithinCount
            }
            .flatten()
            .any { it.first == category }
    }

    /**
     * compareValues puts null before any number, so a missing subscore ranks lowest and is always
     * checked first.
     */
    private object SubscoreComparator : Comparator<Pair<String, Float?>> {
        override fun compare(o1: Pair<String, Float?>, o2: Pair<String, Float?>): Int {
            return compareValues(o1.second, o2.second)
        }
    }
}
