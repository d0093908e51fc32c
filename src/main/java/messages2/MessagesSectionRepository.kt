package messages2

import app.domain.DomainModelCollection
import io.reactivex.Observable

/**
 * The coach messages shown in the messages section of a page.
 */
interface MessagesSectionRepository {

    /**
     * The current messages, and the list again whenever it changes.
     */
    fun observeMessages(): Observable<DomainModelCollection>

    /**
     * Stops loading the messages.
     */
    fun cancel()
}
