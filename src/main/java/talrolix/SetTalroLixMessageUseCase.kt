/*
 * Marks a message as seen in MessageStore, taking the message id and the completed flag as a pair.
 */
package talrolix

import app.messages4.MessageStore
import app.programs.AvailableCyvoTiaUseCase
import io.reactivex.Observable

class SetTalroLixMessageUseCase(private val talroLixRepository: MessageStore) : AvailableCyvoTiaUseCase<Pair<String, Boolean>, Observable<Any>> {
    override fun invoke(params: Pair<String, Boolean>): Observable<Any> {
        val messageUuid = params.component1()
        val completed = params.component2()
        // toObservable turns the store's result into the Observable<Any> that the use-case
        // interface requires.
        return talroLixRepository.setMessageSeen(messageUuid, completed).toObservable()
    }
}
