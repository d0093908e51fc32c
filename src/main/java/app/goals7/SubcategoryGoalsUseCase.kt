/*
 * Resolves the catalog section for a category as a final ValueResolver step, since it holds no
 * next. A subcategory that is not the worst gets the flag plus a CatalogCategoryModel; otherwise
 * the first emission of observeGoals is read and its goals for this category are offered,
 * preferring those marked worst. No matching goals gives an empty collection.
 */
package app.goals7

import app.goals5.GoalFlagModel
import app.catalog.CatalogCategoryModel
import catalog.model.CatalogGoalsPage
import catalog.model.GoalFilter
import app.domain.DomainModelCollection
import catalog.AvailableGoalsRepository
import app.placeholder.CatalogPlaceholderModel
import scores.SubcategoryScoreRepository
import io.reactivex.Observable
import io.reactivex.Single

class SubcategoryGoalsUseCase(
    private val subcategoryScoreRepository: SubcategoryScoreRepository,
    private val availableGoalsRepository: AvailableGoalsRepository
) : ValueResolver {

    override fun resolve(goalsCategory: String): Single<DomainModelCollection> {
        return subcategoryScoreRepository.isWorstSubcategory(goalsCategory)
            .flatMap { isWorset: Boolean ->
                if (!isWorset) {
                    return@flatMap Single.just(
                        DomainModelCollection(
                            GoalFlagModel(),
                            CatalogCategoryModel(goalsCategory)
                        )
                    )
                }
                // firstOrError below takes one emission and ends the subscription; if observeGoals
                // completes without emitting, the Single fails with NoSuchElementException.
                availableGoalsRepository.observeGoals()
                    .flatMap<DomainModelCollection> { collection: DomainModelCollection ->
                        val firstGroup = collection.items.firstOrNull() as? CatalogGoalsPage
                        val categoryGoals = firstGroup?.goals
                            ?.filter { goal -> goal.category == goalsCategory }

                        val worseGoals = categoryGoals?.filter { it.isWorst }
                        // Example: goals A (worst) and B in this category give [A]; if neither is
                        // worst, the result is [A, B].
                        val prioritizedGoals = (worseGoals?.takeIf { it.isNotEmpty() }
                            ?: categoryGoals)

                        if (!prioritizedGoals.isNullOrEmpty()) {
                            Observable.just(
                                DomainModelCollection(
                                    GoalFlagModel(true),
                                    CatalogPlaceholderModel(),
                                    CatalogGoalsPage(
                                        prioritizedGoals,
                                        GoalFilter("", emptyList())
                                    )
                                )
                            )

                        } else {
                            Observable.just(DomainModelCollection())
                        }
                    }
                    .firstOrError()
            }
    }
}
