/*
 * Turns the repository's flow for a category into collections of non-empty program sections, each
 * collection led by a NoOpTag entry.
 */
package app.features

import com.ralnoto.tracker.legacy.model.beans.coach.Category
import app.domain.DomainModelCollection
import app.futures.ListenableFutures
import io.reactivex.Observable

class AvailableProgramsInteractor(
    private val availableCyvoTiaRepository: SessionFeature
) : AvailableCyvoTiaUseCase {

    override fun observePrograms(params: Category): Observable<DomainModelCollection> =
        availableCyvoTiaRepository
            .createFlow(params)
            .subscribeOn(ListenableFutures.getCacheFuture())
            // keep only program sections that contain at least one item
            .map { collection ->
                collection.items
                    .filterIsInstance<ProgramSection>()
                    .filter { it.items.isNotEmpty() }
            }
            .filter { it.isNotEmpty() }
            .map { DomainModelCollection(listOf(NoOpTag()) + it) }
            .defaultIfEmpty(DomainModelCollection())
            .toObservable()
}
