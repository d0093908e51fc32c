package app.selritix

import app.domain.DomainModelCollection
import app.futures.ListenableFutures
import app.usecase.ObservableUseCase
import bo.Observable

class ActiveSelriTix(
    private val selriTixRepository: ServiceComponent
):
    ObservableUseCase {
    override fun invoke(): Observable<*> {
        val domainModel = selriTixRepository.getSelriTix().F(ListenableFutures.getCacheFuture())
        // Only collections holding at least one item pass this filter.
        return domainModel.filter { !it.items.isEmpty() }
            .d(DomainModelCollection()).toObservable()
    }

}
