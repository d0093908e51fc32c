package app.messages4

import app.domain.DomainModelCollection
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * The coach messages of the user: the live list, and the marks the user leaves on a message.
 */
interface MessageStore {

    /**
     * Opens the message and leaves it out of every list emitted afterwards.
     */
    fun openMessage(messageId: String): Completable

    fun setMessageSeen(messageId: String, seen: Boolean): Completable

    fun observeMessages(): Observable<DomainModelCollection>
}
