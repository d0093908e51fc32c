package goals

import app.domain.DomainModelCollection
import app.goals.ui3.GoalMapper
import app.tags2.AssetRepository
import goals.repository.GoalsDataSource
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * The goals the member completed, each with the title, level and image of its catalog goal.
 */
class CompletedGoalsRepository(
    private val goalsDataSource: GoalsDataSource,
    private val mediumDataSource: AssetRepository,
) {

    /**
     * The completed goals in the order the server gives them. A goal whose catalog goal is gone
     * keeps no title or level; any failed image load fails the whole list.
     */
    fun completedGoals(): Single<DomainModelCollection> =
        goalsDataSource.getCatalogGoals()
            .flatMap { catalogGoals ->
                goalsDataSource.getCompletedGoals(COMPLETED_GOALS_LIMIT)
                    .flattenAsObservable { it.data }
                    .concatMapSingle { userGoal ->
                        GoalMapper.toUserGoalSingle(
                            userGoal,
                            catalogGoals.data.find { it.key == userGoal.goal },
                            mediumDataSource,
                        )
                    }
                    .toList()
                    .map { DomainModelCollection(it) }
            }
            .subscribeOn(Schedulers.io())

    companion object {
        const val COMPLETED_GOALS_LIMIT = 250
    }
}
