package messagesection

import app.domain.DomainModelCollection
import io.reactivex.Observable
import messages2.MessagesRepository
import section.ObservableUseCase

/**
 * The messages section of a page; loading stops when the section is no longer observed.
 */
class MessagesSectionLoader(private val messagesSectionRepository: MessagesRepository) : ObservableUseCase {
    override fun invoke(): Observable<DomainModelCollection> =
        messagesSectionRepository.observeMessages()
            .doOnDispose {
                messagesSectionRepository.cancel()
            }
}
