package messages2

import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.MessageModel
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The coach messages of the signed-in user on the REST backend, and the marks the user leaves on
 * one message (seen, completed, dismissed). messages.MessageRepository implements it.
 */
interface MessagesDataSource {

    fun setMessageCompleted(messageId: String): Completable

    /**
     * Unseen messages of one category; a null categoryIds or completed leaves that filter out.
     */
    fun getMessages(category: String, categoryIds: List<String>?, completed: Boolean?): Single<CollectionModel<MessageModel>>

    fun getTalroLixMessages(): Single<CollectionModel<MessageModel>>

    /**
     * Returns the message as the server holds it after the mark.
     */
    fun setMessageSeen(messageId: String): Single<MessageModel>

    fun getCompletedMessages(): Single<CollectionModel<MessageModel>>

    fun dismissMessage(messageId: String): Completable

    fun getTodayMessages(): Single<CollectionModel<MessageModel>>
}
