/*
 * Finds a catalog goal by key in the first emitted page of the available-goals stream. The
 * repository is cancelled when that emission arrives or when the subscription is disposed.
 */
package app.goals.domain

import io.reactivex.Single
import catalog.AvailableGoalsRepository
import catalog.model.CatalogGoalDomainModel
import catalog.model.CatalogGoalsPage

class CatalogGoalsFetcher(
    private val availableGoalsRepository: AvailableGoalsRepository,
) {

    operator fun invoke(goalKey: String?): Single<CatalogGoalDomainModel> = when {
        goalKey == null -> Single.error(Exception("goalKey is null"))
        else -> availableGoalsRepository.observeGoals()
            .map { collection ->
                val goalsPage = collection.items.firstOrNull() as? CatalogGoalsPage
                // A non-page first item or a missing key throws, which errors the Single.
                // singleOrError also errors if the stream completes empty.
                goalsPage?.goals?.find { it.key == goalKey } ?: throw Exception("Catalog goal not found")
            }
            .doOnNext { availableGoalsRepository.cancel() }
            .doOnDispose { availableGoalsRepository.cancel() }
            .singleOrError()
    }
}
