/*
 * Loads catalog goals, then the user's goals, sorts the user goals and maps each one with its
 * matching catalog entry into a DomainModelCollection, with the work subscribed on the io
 * scheduler.
 */
package app.goals6

import app.domain.DomainModelCollection
import app.goals.completion.GoalsCompletionSource
import app.goals.ui3.GoalMapper
import app.tags2.AssetRepository
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.norvolio.network.models.UserGoalModel
import goals.repository.GoalsDataSource

class GoalsRepository(
    private val goalsDataSource: GoalsDataSource,
    private val mediumDataSource: AssetRepository
) : GoalsCompletionSource {

    override fun getCompleteGoals(): Single<DomainModelCollection> {
        // The catalog result is held in the closure so that every user goal can be matched against
        // it.
        return goalsDataSource.catalogGoals().flatMap { catalogGoals ->
            goalsDataSource.getUserGoals().map { userGoals ->
                userGoals.data.toList().sortedWith(
                    object : Comparator<UserGoalModel> {
                        // The swapped arguments sort by completionTime in descending order, and a
                        // null time becomes "", which sorts last. Example: times "b" and "a" give
                        // a positive result, so "b" comes first.
                        override fun compare(o1: UserGoalModel, o2: UserGoalModel): Int {
                            val s1 = o2.completionTime ?: ""
                            val s2 = o1.completionTime ?: ""
                            return s1.compareTo(s2)
                        }
                    })
            }
                .flattenAsObservable { userGoals -> userGoals }
                .concatMapSingle { userGoal ->
                    // Find genuine catalog goal match (if any)
                    val genuine = catalogGoals.data.find { it?.key == userGoal.goal }
                    // concatMapSingle maps one goal at a time and emits in input order, so the
                    // sorted order is kept; genuine is null when no catalog key equals
                    // userGoal.goal.
                    GoalMapper.toUserGoalSingle(userGoal, genuine, mediumDataSource)
                }
                .toList()
                .map { items ->
                    DomainModelCollection(
                        items
                    )
                }
        }
            .subscribeOn(Schedulers.io())
    }
}
