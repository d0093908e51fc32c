/*
 * Turns a goals category into a display collection, as one link in a chain of ValueResolver
 * instances. It loads the joined goals and keeps the progress-target goals of that category. If
 * any remain, they are wrapped with a flag model and a category model; if none remain, the same
 * category goes to next. An error from the joined-goals load ends the Single and is not passed to
 * next.
 */
package app.goals7

import app.domain.DomainModel
import app.domain.DomainModelCollection
import app.goals5.GoalFlagModel
import app.goals5.GoalsCategoryModel
import io.reactivex.Single
import app.goals.model.GoalProgressTargetModel
import app.goals.repository.JoinedGoalsRepository

class FilteredGoalsRepository(
    private val joinedGoalsRepository: JoinedGoalsRepository,
    private val next: ValueResolver
) : ValueResolver {

    override fun resolve(goalsCategory: String): Single<DomainModelCollection> {
        return joinedGoalsRepository.getJoinedGoals(true).flatMap {
            val goals = it.items.filterIsInstance<GoalProgressTargetModel>()
            val goalsFiltered = goals.filter { goal -> goal.category == goalsCategory }

            if (goalsFiltered.isEmpty().not()) {
                // Two matching goals A and B give four items in this order: GoalFlagModel, A, B,
                // GoalsCategoryModel.
                val itemsFiltered = arrayOf<DomainModel>(
                    GoalFlagModel(),
                    *goalsFiltered.toTypedArray(),
                    GoalsCategoryModel(goalsCategory)
                )
                Single.just(DomainModelCollection(*itemsFiltered))
            } else {
                // No joined goals in this category, fall back to the next resolver
                next.resolve(goalsCategory)
            }
        }
    }
}
