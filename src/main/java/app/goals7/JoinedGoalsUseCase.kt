/*
 * Acts as a ValueResolver link that stops the chain once getActiveGoals returns more than two
 * items, answering with the flag plus GoalsLimitModel; for example, 3 items stop here, while 2
 * pass the category on to next.
 */
package app.goals7

import app.goals5.GoalFlagModel
import app.activegoals.GoalsLimitModel
import app.domain.DomainModelCollection
import app.goals.repository.JoinedGoalsRepository
import io.reactivex.Single

class JoinedGoalsUseCase(
    private val joinedGoalsRepository: JoinedGoalsRepository,
    private val next: ValueResolver
) : ValueResolver {

    override fun resolve(goalsCategory: String): Single<DomainModelCollection> {
        return joinedGoalsRepository.getActiveGoals().map { it.data.size }
            .flatMap { count: Int ->
                if (count > 2) {
                    Single.just(
                        DomainModelCollection(
                            GoalFlagModel(),
                            GoalsLimitModel()
                        )
                    )
                } else next.resolve(goalsCategory)
            }
    }
}
