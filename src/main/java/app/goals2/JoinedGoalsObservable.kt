/*
 * Builds the joined-goals section from the repository, called with true, and adds a header model
 * only when goals exist.
 */
package app.goals2

import app.domain.DomainModelCollection
import app.goals.model.JoinedGoalsHeaderModel
import app.goals.repository.JoinedGoalsRepository
import app.usecase.GetComparisonSectionUseCase
import io.reactivex.Observable

class JoinedGoalsObservable(private val joinedGoalsRepository: JoinedGoalsRepository) : GetComparisonSectionUseCase {
    override fun invoke(): Observable<*> =
        joinedGoalsRepository.getJoinedGoals(true)
            .map {
                // Three joined goals give four entries with the header first, and none gives an
                // empty collection with no header.
                if (it.items.isEmpty())
                    DomainModelCollection()
                else DomainModelCollection(
                    listOf(JoinedGoalsHeaderModel()) + it.items
                )
            }
            .toObservable()
}
