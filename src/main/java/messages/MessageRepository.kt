/*
 * Reads and updates the user's messages through Retrofit services, returning RxJava Single and
 * Completable values for MessagesDataSource. Read methods first load the user, take the messages
 * link from the user's links, build a query map and call getMessages. fetchMessages and
 * getTodayMessages then drop expired entries. Write methods instead resolve a per-message link
 * from the root resource and post an empty body to it. modifiedFromParam adds one ordering bound
 * to list queries, chosen by an app setting at call time.
 */
package messages

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import app.coach.category.TrackingSource
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.MessageModel
import com.ralnoto.tracker.shared.network.services.interfaces.GeneralRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import app.core.AppSettings
import app.di.RetrofitServiceProvider
import app.links.CollectionPaging
import messages2.MessagesDataSource
import app.network.UserRequests
import app.network3.ResourceLink
import com.ralnoto.tracker.shared.network.models.DismissMessageCompletedBody
import com.ralnoto.tracker.shared.network.models.MessageCompletedBody
import com.ralnoto.tracker.shared.network.models.MessageSeenBody
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Keeps no state beyond the service provider; each method asks it for a service through getService
 * when it runs.
 */
class MessageRepository(private val retrofitServices: RetrofitServiceProvider) : MessagesDataSource {

    /**
     * Returns the one extra query pair for list requests. When AppSettings.useOrderBefore() is
     * true it uses the orderBefore key with a fixed value; otherwise it uses the before key set to
     * tomorrow's ISO date. The setting is read on each call, so a change applies to the next
     * request.
     */
    private fun modifiedFromParam(): Pair<String, String> {
        return if (AppSettings.useOrderBefore()) {
            kotlin.Pair<String, String>("orderBefore", "9999999999999")
        } else {
            kotlin.Pair<String, String>("before", DateUtils2.formatTomorrowIso())
        }
    }

    /**
     * Builds the URL for one message's actions. It loads the root resource on the io scheduler,
     * finds the messages link path among its links and joins the message id onto it. If the root
     * has no links, or the path is null or empty, the Single ends in an error. In that case
     * setMessageCompleted, setMessageSeen and dismissMessage fail before any post is sent.
     */
    private fun resolveMessageLink(messageId: String): Single<String> {
        return retrofitServices.getService(RootRetrofitService::class)
            .getRoot(2)
            .subscribeOn(Schedulers.io())
            .flatMap { root ->
                val messagesHref = root.links?.let {
                    CollectionPaging.findLinkPath(
                        it,
                        "http://fenveria.com/rels#messages"
                    )
                }
                if (messagesHref.isNullOrEmpty()) {
                    Single.error<String>(Exception("No messages link available"))
                } else {
                    Single.just(ResourceLink.join(messagesHref, messageId))
                }
            }
    }

    /**
     * ignoreElement discards the post's response, so the caller sees only completion or the first
     * error from either request.
     */
    override fun setMessageCompleted(messageId: String): Completable {
        return resolveMessageLink(messageId)
            .flatMap { link ->
                retrofitServices.getService(GeneralRetrofitService::class)
                    .postMessageCompleted(link, MessageCompletedBody())
            }
            .ignoreElement()
    }

    /**
     * Always asks for unseen messages. If categoryIds is given, it is sent comma-joined as
     * causeIds, for example [a, b] gives causeIds=a,b. completed is sent only when non-null.
     * Unlike fetchMessages, this result is not filtered by expiry.
     */
    override fun getMessages(
        category: String,
        categoryIds: List<String>?,
        completed: Boolean?
    ): Single<CollectionModel<MessageModel>> {
        return UserRequests.fetchUser(retrofitServices)
            .flatMap { user ->
                val params = mutableMapOf<String, String>()
                params["seen"] = "false"
                params["categories"] = category
                if (categoryIds != null) {
                    params["causeIds"] = categoryIds.joinToString(",")
                }
                if (completed != null) {
                    params["completed"] = completed.toString()
                }
                val path = ResourceLink.toDecodedServerPath(
                    user.links?.let {
                        CollectionPaging.findLinkHref(
                            it,
                            "http://fenveria.com/rels#messages"
                        )
                    }
                )
                retrofitServices.getService(GeneralRetrofitService::class)
                    .getMessages(path, params)
            }
    }

    /**
     * Traced through fetchMessages, this sends completed=false and limit=250 with no seen or
     * success key. modifiedFrom is the epoch because zero is false.
     */
    override fun getTalroLixMessages(): Single<CollectionModel<MessageModel>> {
        return fetchMessages(Category.TALROLIX, null, false, null, false, 250)
    }

    /**
     * Unlike the two Completable actions, this returns the message object from the seen post's
     * response.
     */
    override fun setMessageSeen(messageId: String): Single<MessageModel> {
        return resolveMessageLink(messageId)
            .flatMap { link ->
                retrofitServices.getService(GeneralRetrofitService::class)
                    .postMessageSeen(link, MessageSeenBody())
            }
    }

    /**
     * Traced through fetchMessages, this sends seen, completed and success all as true with no
     * limit. modifiedFrom is the start of the current UTC day because zero is true.
     */
    override fun getCompletedMessages(): Single<CollectionModel<MessageModel>> {
        return fetchMessages(Category.TALROLIX, true, true, true, true, null)
    }

    /**
     * Follows the same path as setMessageCompleted but posts a dismiss body, and the response is
     * likewise discarded.
     */
    override fun dismissMessage(messageId: String): Completable {
        return resolveMessageLink(messageId)
            .flatMap { link ->
                retrofitServices.getService(GeneralRetrofitService::class)
                    .postDismissMessageCompleted(link, DismissMessageCompletedBody())
            }
            .ignoreElement()
    }

    override fun getTodayMessages(): Single<CollectionModel<MessageModel>> {
        // Computed once, before the user request; the epoch is the earliest possible value, so it
        // sets no real lower bound.
        val modifiedFrom = DateUtils2.toIsoUtcString(Date(0L))
        return UserRequests.fetchUser(retrofitServices)
            .flatMap { user ->
                val path = ResourceLink.toDecodedServerPath(
                    user.links?.let {
                        CollectionPaging.findLinkHref(
                            it,
                            "http://fenveria.com/rels#messages"
                        )
                    }
                )
                // Each key appears once. The pair from modifiedFromParam comes last and adds
                // either orderBefore or before.
                val params = mapOf(
                    "categories" to Category.TODAY.categoryString,
                    "subcategories" to TrackingSource.MESSAGE.label,
                    "completed" to "false",
                    "deleted" to "false",
                    "limit" to "250",
                    "modifiedFrom" to modifiedFrom,
                    modifiedFromParam()
                )
                retrofitServices.getService(GeneralRetrofitService::class)
                    .getMessages(path, params)
            }
            .map { source -> TodayUnexpiredFilter.keepUnexpired(source) }
    }

    /**
     * Keeps an entry when the element itself is null or its expirationTime is null. copy replaces
     * only the data list, so the collection's other fields pass through unchanged.
     */
    private object TodayUnexpiredFilter {
        /** Drop messages whose expiration is set and has already passed. */
        fun keepUnexpired(collection: CollectionModel<MessageModel>): CollectionModel<MessageModel> {
            val kept = collection.data.filter { model ->
                val expiry = (model as MessageModel?)?.expirationTime ?: return@filter true
                // An entry with an expiry is kept only if isInFuture holds for its date parsed as
                // UTC.
                DateUtils2.isInFuture(DateUtils2.parseUtcDate(expiry))
            }
            return collection.copy(data = kept)
        }
    }

    private fun fetchMessages(
        category: Category,
        seen: Boolean?,
        completed: Boolean?,
        success: Boolean?,
        zero: Boolean?,
        limit: Int?
    ): Single<CollectionModel<MessageModel>> {
        // The check is zero == true, so null and false behave alike and both send the epoch. Only
        // true sends the start of the day, computed on a Calendar created in the UTC zone.
        val modifiedFrom = if (zero == true) {
            DateUtils2.toIsoUtcString(
                DateUtils2.setToStartOfDay(Calendar.getInstance(TimeZone.getTimeZone("UTC")))
            )
        } else {
            DateUtils2.toIsoUtcString(Date(0L))
        }
        return UserRequests.fetchUser(retrofitServices)
            .flatMap { user ->
                val path = ResourceLink.toDecodedServerPath(
                    user.links?.let {
                        CollectionPaging.findLinkHref(
                            it,
                            "http://fenveria.com/rels#messages"
                        )
                    }
                )
                // Optional filters are added only when non-null, so a null argument leaves the key
                // out of the query.
                val params = mutableMapOf<String, String>()
                params["categories"] = category.categoryString
                params["subcategories"] = TrackingSource.MESSAGE.label
                params["deleted"] = "false"
                params["modifiedFrom"] = modifiedFrom
                // Adds the orderBefore or before pair alongside modifiedFrom.
                params += modifiedFromParam()
                if (limit != null) {
                    params["limit"] = limit.toString()
                }
                if (seen != null) {
                    params["seen"] = seen.toString()
                }
                if (completed != null) {
                    params["completed"] = completed.toString()
                }
                if (success != null) {
                    params["success"] = success.toString()
                }
                // The expiry filter runs after the response arrives, so a limit of 250 can yield
                // fewer messages.
                retrofitServices.getService(GeneralRetrofitService::class)
                    .getMessages(path, params)
            }
            .map { source -> UnexpiredFilter.keepUnexpired(source) }
    }

    /**
     * Applies the same rule as TodayUnexpiredFilter for fetchMessages results. Null elements and
     * entries without expirationTime are kept, and every other collection field is copied
     * unchanged.
     */
    private object UnexpiredFilter {
        /** Drop messages whose expiration is set and has already passed. */
        fun keepUnexpired(collection: CollectionModel<MessageModel>): CollectionModel<MessageModel> {
            val kept = collection.data.filter { model ->
                val expiry = (model as MessageModel?)?.expirationTime ?: return@filter true
                DateUtils2.isInFuture(DateUtils2.parseUtcDate(expiry))
            }
            return collection.copy(data = kept)
        }
    }
}
