/*
 * Turns raw messages from the messages data source into message domain models, each with a lead
 * image found through either the catalog uri source or the asset repository, and returns them as
 * one-shot Singles or as a cached stream. observeMessages loads today's messages, builds their
 * models concurrently on the io scheduler, sorts them with MessageComparator and pushes the list
 * into a BehaviorSubject. removeMessage edits that cached list, and the stream replays the latest
 * list to each new subscriber. seenIds is shared by observeMessages and setMessageSeen so that
 * messages already known as seen skip the network call. When an image lookup fails, the error is
 * logged and the message is still built, just without an image.
 */
package messages2

import android.net.Uri
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MessageModel
import app.domain.DomainModelCollection
import app.messages2.MessageComparator
import app.messages2.toMessageUiModel as toDomainModel
import markdown.ImageMarkdown
import app.tags2.AssetRepository
import messages3.MessageDomainCollection
import messages3.MessageDomainModel
import datasource.CatalogUriDataSource

class MessageRepository(
    private val messagesDataSource: MessagesDataSource,
    private val urisDataSource: CatalogUriDataSource,
    private val mediumDataSource: AssetRepository
) : MessagesRepository {

    /**
     * Holds the latest loaded collection or error and replays it to each new subscriber; later
     * loads push new values into the same subject instead of completing it.
     */
    private var subject = io.reactivex.subjects.BehaviorSubject.create<DomainModelCollection>()
    /**
     * Subscription of the running load; observeMessages disposes it before starting another, and
     * cancel disposes it.
     */
    private var disposable: io.reactivex.disposables.Disposable? = null

    // Ids of messages already known as seen, so they are not marked again.
    private val seenIds: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()


    /**
     * If the subject has no value, or its first item is not a MessageDomainCollection, the subject
     * is set to an empty collection. Otherwise order is kept: [a, b, c] with "b" removed becomes
     * [a, c].
     */
    private fun removeMessageFromSubject(messageId: String) {

        val collection = (subject.value as DomainModelCollection?)?.items?.getOrNull(0) as? MessageDomainCollection

        val filtered = collection?.items?.filterIsInstance<MessageDomainModel>()?.filter { it.id != messageId } ?: emptyList()

        subject.onNext(DomainModelCollection(MessageDomainCollection(filtered)))
    }

    /**
     * Only the first image link in the lead text is used; a lead with no image gives null, and
     * buildDomainModel then builds the model without an image.
     */
    private fun extractLeadImageUrl(remoteModel: MessageModel): String? {
        val body = remoteModel.lead
        val md = ImageMarkdown.parseMarkdown(body)
        return md.imageMarkdowns.firstOrNull()?.link
    }

    /**
     * The href of the returned format becomes the model's image uri; any error is replaced by the
     * image-less fallback, so this Single does not fail on image errors.
     */
    private fun fetchMediumImage(
        imageUrl: String,
        model: MessageModel,
        type: FormatType
    ): io.reactivex.Single<MessageDomainModel> =
        mediumDataSource.getFormatForAsset(imageUrl, type)
            .map { model.toDomainModel(it.href) }
            .onErrorReturn { fallbackOnMediumError(model, it) }

    private fun resolveCatalogImage(
        imageUrl: String,
        model: MessageModel
    ): io.reactivex.Single<MessageDomainModel> {
        // Only the last path segment is looked up, so a link ending in ".../abc" is resolved by
        // the name "abc".
        val uri = Uri.parse(imageUrl).lastPathSegment

        var design: io.reactivex.Single<MessageDomainModel>? = null

        if (uri != null) {
            // An empty optional or a blank-free lookup result maps straight into the model; the
            // uri is trimmed of surrounding whitespace first.
            design = urisDataSource.getUriByName(uri)
                .map { optional ->
                    model.toDomainModel(
                        optional.value?.uri?.trim()
                    )
                }
                .onErrorReturn { fallbackOnCatalogError(model, it) }
        }
        // Without a path segment there is nothing to look up, so the model is built without an
        // image.
        return design ?: io.reactivex.Single.just(
            model.toDomainModel(
                imageUri = null
            )
        )
    }


    private fun buildDomainModel(message: MessageModel, type: FormatType): io.reactivex.Single<MessageDomainModel> {
        val leadImageUrl = extractLeadImageUrl(message)

        return when {
            leadImageUrl != null -> {
                // Signed links are resolved through the catalog, other images through the medium source
                if (leadImageUrl.startsWith("exampleapp://signed_link")) {
                    resolveCatalogImage(
                        leadImageUrl,
                        message
                    )
                } else {
                    fetchMediumImage(
                        leadImageUrl,
                        message,
                        type
                    )
                }
            }
            else -> io.reactivex.Single.just(
                message.toDomainModel(
                    imageUri = null
                )
            )
        }
    }

    /**
     * Both fallbacks log the error and return the message without an image, so one bad image does
     * not fail a whole list.
     */
    companion object {

        private fun fallbackOnMediumError(
            message: MessageModel,
            it: Throwable
        ): MessageDomainModel {
            Logger2.logException(it)
            return message.toDomainModel(
                imageUri = null
            )
        }

        private fun fallbackOnCatalogError(
            message: MessageModel,
            it: Throwable
        ): MessageDomainModel {
            Logger2.logException(it)
            return message.toDomainModel(
                imageUri = null
            )
        }
    }


    /**
     * Queries with causeId as the only body category and keeps just the first returned message; an
     * empty result gives an empty OptionalValue.
     */
    override fun getMessageByCause(category: String, causeId: String): io.reactivex.Single<OptionalValue<MessageDomainModel>> {
        return messagesDataSource.getMessages(category, listOf(causeId), null)
            .flatMap { collection ->
                collection.data.firstOrNull()?.let { m ->
                    buildDomainModel(
                        m,
                        FormatType.IMAGE_TYPE
                    ).flatMap { io.reactivex.Single.just(OptionalValue(it)) }

                } ?: io.reactivex.Single.just(OptionalValue<MessageDomainModel>())

            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * Each call starts a fresh load and returns the shared stream; LATEST backpressure drops
     * intermediate values for slow consumers, keeping only the newest collection.
     */
    override fun observeMessages(): io.reactivex.Observable<DomainModelCollection> {
        disposable?.dispose()

        val single = messagesDataSource.getTodayMessages()
            .toObservable()
            .flatMapIterable { it.data }
            .flatMapSingle { message ->
                if (message.isSeen) {
                    seenIds.add(
                        message.id
                    )
                }

                // Subscribing each build on io lets image lookups run concurrently, so models
                // finish in any order; the later sort restores a stable order.
                buildDomainModel(
                    message,
                    FormatType.THUMBNAIL
                ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            }
            .toList()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())

        // Errors are emitted as a collection carrying the throwable rather than as onError, which
        // keeps the subject usable for later loads.
        disposable = single.subscribe(
                io.reactivex.functions.Consumer { messages ->

                    subject.onNext(
                        DomainModelCollection(
                            MessageDomainCollection(
                                messages.sortedWith(
                                    MessageComparator()
                                )
                            )
                        )
                    )

                },
                io.reactivex.functions.Consumer { t ->
                    subject.onNext(DomainModelCollection(throwable = t))
                }
            )

        return subject.toFlowable(io.reactivex.BackpressureStrategy.LATEST).toObservable()
    }


    override fun removeMessage(messageId: String): io.reactivex.Completable {
        // The local removal happens at call time, before the returned Completable is subscribed,
        // so the message leaves the cached list even if the dismiss later fails.
        removeMessageFromSubject(messageId)

        return messagesDataSource.dismissMessage(messageId)
    }


    /**
     * Same building as observeMessages but with IMAGE_TYPE images and no caching.
     */
    override fun getMessages(category: String, bodyCategories: List<String>?, showFeed: Boolean?): io.reactivex.Single<MessageDomainCollection> {
        return messagesDataSource.getMessages(category, bodyCategories, showFeed)
            .flattenAsObservable { it.data }
            .flatMapSingle { buildDomainModel(it, FormatType.IMAGE_TYPE) }
            .toList()
            .map {
                if (!it.isEmpty()) {
                    MessageDomainCollection(
                        it.sortedWith(
                            MessageComparator()
                        )
                    )
                } else {
                    MessageDomainCollection(
                        emptyList()
                    )
                }
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }


    override fun cancel() {
        disposable?.dispose()
    }


    override fun setMessageSeen(messageId: String, isUnread: Boolean): io.reactivex.Completable {
        // Known-seen ids complete at once without a request.
        if (!seenIds.contains(messageId)) {
            return messagesDataSource.setMessageSeen(
                messageId
            )
                .map {
                    // The id is cached only when the caller passed isUnread and the server's
                    // returned message reports it as seen.
                    if (isUnread && it.isSeen) {
                        seenIds.add(it.id)
                    }
                }
                .ignoreElement()

        }
        return io.reactivex.Completable.complete()
    }


}
