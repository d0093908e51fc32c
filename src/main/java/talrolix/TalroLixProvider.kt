/*
 * Exposes the store's message stream as an ObservableUseCase; each invoke hands back
 * observeMessages unchanged.
 */
package talrolix

import app.messages4.MessageStore
import section.ObservableUseCase
import app.domain.DomainModelCollection
import io.reactivex.Observable

class TalroLixProvider(private val talroLixRepository: MessageStore) : ObservableUseCase {
    override fun invoke(): Observable<DomainModelCollection> {
        return talroLixRepository.observeMessages()
    }
}
