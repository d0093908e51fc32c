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

    /**
import com.ralnoto.tracker.legacy.utils.OptionalValue
import io.reactivex.Single
import messagesmodel.MessageCollection
import messagesmodel.SectionMessage

/**
 * The catalog messages of one message section (a path such as "goal_completion"), for screens
 * that show a section's messages rather than the user's message feed.
 */
interface MessagesSectionRepository {

    /** All messages of the section at path, in the order the server gives them. */
    fun getMessages(path: String): Single<MessageCollection>

    /** The message of the section at path that belongs to the item id; empty when there is none. */
    fun getMessageSection(path: String, id: String): Single<OptionalValue<SectionMessage>>
}
