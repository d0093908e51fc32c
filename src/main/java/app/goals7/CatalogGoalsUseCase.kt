/*
 * Acts as a link in a ValueResolver chain: when the repository reports at least one ineligible
 * goal for the category it defers to next, otherwise it ends the chain with an empty collection.
 */
package app.goals7

import app.domain.DomainModelCollection
import catalog.CatalogGoalsRepository
import io.reactivex.Single

class CatalogGoalsUseCase(
    private val catalogGoalsRepository: CatalogGoalsRepository,
    private val next: ValueResolver
) : ValueResolver {

    override fun resolve(goalsCategory: String): Single<DomainModelCollection> {
        return catalogGoalsRepository.countIneligibleGoals(goalsCategory)
            .flatMap { count: Long ->
                if (count > 0) {
                    next.resolve(goalsCategory)
                } else
                    Single.just(DomainModelCollection())
            }
    }
}
