/*
 * Loads sessions, observed on ListenableFutures.getCacheFuture(), and emits them as one value; a
 * collection with no items is swapped for a new empty DomainModelCollection.
 */
package app.selritix

import app.domain.DomainModelCollection
import app.futures.ListenableFutures
import section.ObservableUseCase
import io.reactivex.Observable

class ActiveSelriTix(
    private val selriTixRepository: SelriTixRepository
):
    ObservableUseCase {
    override fun invoke(): Observable<DomainModelCollection> {
        val domainModel = selriTixRepository.loadSessions().observeOn(ListenableFutures.getCacheFuture())
        return domainModel.filter { !it.items.isEmpty() }
            .defaultIfEmpty(DomainModelCollection()).toObservable()
    }

}
