package app.goals7

import app.domain.DomainModelCollection
import app.goalsdata.CatalogGoalsRepository
import bo.Single

class CatalogGoalsUseCase(
    private val catalogGoalsRepository: CatalogGoalsRepository,
    private val next: ValueResolver
) : ValueResolver {

    /**
     * A category with no catalog goals ends the chain with an empty collection. Only a positive
     * count reaches next.
     */
    override fun resolve(goalsCategory: String): Single<*> {
        return catalogGoalsRepository.countCatalogGoals(goalsCategory)
            .t { count: Long ->
                if (count > 0) {
                    next.resolve(goalsCategory)
                } else
                    Single.B(DomainModelCollection())
            }
    }
}
