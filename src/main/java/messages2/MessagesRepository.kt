package messages2

import app.domain.DomainModelCollection
import com.ralnoto.tracker.legacy.utils.OptionalValue
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import messages3.MessageDomainCollection
import messages3.MessageDomainModel

/**
 * The coach messages with their images resolved, as domain models. MessageRepository implements it.
 */
interface MessagesRepository {

    fun getMessageByCause(category: String, causeId: String): Single<OptionalValue<MessageDomainModel>>

    fun observeMessages(): Observable<DomainModelCollection>

    fun removeMessage(messageId: String): Completable

    fun getMessages(category: String, bodyCategories: List<String>?, showFeed: Boolean?): Single<MessageDomainCollection>

    fun cancel()

    fun setMessageSeen(messageId: String, isUnread: Boolean): Completable

    /**
     * The unseen messages of one category (such as "goal_completion"), with no further filter.
     */
    fun getMessages(category: String): Single<MessageDomainCollection> = getMessages(category, null, null)

    /**
     * The first message of the category for one cause (such as a goal id); empty when there is none.
     */
    fun getMessageSection(category: String, causeId: String): Single<OptionalValue<MessageDomainModel>> =
        getMessageByCause(category, causeId)
}
