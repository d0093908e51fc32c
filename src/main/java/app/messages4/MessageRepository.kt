/*
 * Builds the live list of message summaries and applies the open and seen actions to it.
 * observeMessages combines completed messages, open messages and the health-score lock flag. It
 * turns each message into a domain model with a resolved title, lead and icon, then pushes the
 * sorted list into a BehaviorSubject that every caller shares. openMessage reads that cached list
 * to choose between dismissing and completing a message, and re-emits the list without it.
 * openMessage only finds a message after observeMessages has put a value into the subject.
 */
package app.messages4

import app.domain.DomainModelCollection
import app.messages2.MessageMapper
import app.tags2.AssetRepository
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.FormatModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType
import com.ralnoto.tracker.shared.network.models.MessageModel
import io.reactivex.subjects.BehaviorSubject
import datasource.CatalogUriDataSource
import datasource.HealthScoreEmitter
import io.reactivex.disposables.Disposable
import messages2.MessagesDataSource
import talrolix.ItemList
import talrolix.TalroLixMessageDomainModel
import java.util.concurrent.ConcurrentHashMap

internal class MessageRepository(
    private var healthScoreEmitterDataSource: HealthScoreEmitter,
    private val messagesDataSource: MessagesDataSource,
    private val urisDataSource: CatalogUriDataSource,
    private val mediumDataSource: AssetRepository
): MessageStore {

    /**
     * Disposed at the start of each observeMessages call, so an earlier load stops writing into
     * the subject.
     */
    private var subscription: Disposable? = null
    /**
     * The first item is expected to be an ItemList; findById and emitWithoutId both read it back
     * from here.
     */
    private val subject = BehaviorSubject.create<DomainModelCollection>()
    /**
     * Filled by setMessageSeen and observeMessages; setMessageSeen returns at once for ids in this
     * set, without a data-source call.
     */
    private val seenMessageIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

    private fun hrefOrEmptyStub(format: FormatModel) = format.href ?: ""

    /**
     * For example "/icons/a.png" becomes "icons/a.png"; only one leading slash is removed.
     */
    private fun stripLeadingSlash(path: String) = if(path.startsWith('/')) path.substring(1) else path

    /**
     * A null icon is looked up as an empty path, and any lookup error becomes an empty href, so a
     * missing icon never fails buildMessage.
     */
    private fun loadIcon(icon: String?): Single<String> {
        return mediumDataSource.getFormatForAsset(stripLeadingSlash(icon ?: ""), FormatType.IMAGE_TYPE, MediumType.ASSET_ICON_TYPE)
            .map(::hrefOrEmptyStub)
            .onErrorReturnItem("")
    }

    private fun buildMessage(message: MessageModel): Single<TalroLixMessageDomainModel> {
        // For example, a message field of "42" gives the keys messages_42_title and
        // messages_42_lead.
        val titleKey = "messages_${message.message}_title"
        val leadKey = "messages_${message.message}_lead"
        val titleSingle = urisDataSource.getStringByKey(titleKey).onErrorReturn { OptionalValue() }
        val leadSingle = urisDataSource.getStringByKey(leadKey).onErrorReturn { OptionalValue() }
        val photoSingle = loadIcon(message.icon)
        // zip waits for all three lookups, and each one already falls back on error, so a failed
        // lookup still yields a model.
        return Single.zip(titleSingle, leadSingle, photoSingle) { title, lead, iconHref ->
            val domainModel = MessageMapper.toSummaryModel(message, iconHref)
            val titleIsPresent = !title.value?.text.isNullOrEmpty()
            val leadIsPresent = !lead.value?.text.isNullOrEmpty()
            // If only one text is found, both title and lead come from the message itself, so they
            // never come from mixed sources.
            if (titleIsPresent && leadIsPresent) {
                domainModel.setTitle(title.value?.text)
                domainModel.setLead(lead.value?.text)
            } else {
                domainModel.setTitle(message.title)
                domainModel.setLead(message.lead)
            }
            domainModel
        }
    }

    override fun openMessage(messageId: String): Completable {
        val maybeCompleted = findById(messageId)
        // Runs at once, before and regardless of whether the returned Completable is subscribed.
        emitWithoutId(messageId)
        // A message missing from the cached list gives null here, so it is marked completed rather
        // than dismissed.
        if (maybeCompleted?.isCompleted() == true && maybeCompleted.getSuccess() == true) {
            return messagesDataSource.dismissMessage(messageId)
        }
        return messagesDataSource.setMessageCompleted(messageId)
    }

    private fun findById(topicId: String): TalroLixMessageDomainModel? {
        val collection = subject.value?.items?.getOrNull(0) as? ItemList
        return collection?.items?.firstOrNull { model -> model.getMessageId() == topicId }
    }

    // Ids of opened messages; they are left out of every list emitted afterwards.
    private val dedupIds: MutableSet<String> = ConcurrentHashMap.newKeySet()

    private fun emitWithoutId(messageId: String) {
        dedupIds.add(messageId)
        val collection = subject.value?.items?.getOrNull(0) as? ItemList
        // Filters out every id opened so far, not just this one; with no cached value or no
        // ItemList, an empty list is emitted.
        val itemsWithoutTheOpened = collection?.items?.filter { !dedupIds.contains(it.getMessageId()) } ?: emptyList()
        val with = DomainModelCollection(ItemList(itemsWithoutTheOpened))
        subject.onNext(with)
    }

    override fun setMessageSeen(messageId: String, seen: Boolean): Completable {
        if(seenMessageIds.contains(messageId)) {
            return Completable.complete()
        }
        // The id is cached only when the caller passes seen as true and the returned model reports
        // isSeen; ignoreElement then drops the Unit value.
        return messagesDataSource.setMessageSeen(messageId)
            .map {
                if(seen && it.isSeen) {
                    seenMessageIds += it.id
                }
            }
            .ignoreElement()
    }

    override fun observeMessages(): Observable<DomainModelCollection> {

        subscription?.dispose()

        val completedModels = messagesDataSource.getCompletedMessages().toObservable()
        val models = messagesDataSource.getTalroLixMessages().toObservable()

        // Both data sources are Singles, so each zip produces one pair, and the lock flag's first
        // emission is the only one used; later lock changes do not rebuild the list.
        subscription = completedModels
            .zipWith(models) { completedRx, inProgressRx ->
                MergeMessages.mergeMessages(completedRx, inProgressRx)
            }
            .zipWith(healthScoreEmitterDataSource.observeHsLocked()) { currentRx, waitingScreenShown ->
                CollectionSelector.selectMessages(currentRx, waitingScreenShown)
            }
            .flatMapIterable(DataFlattener::flattenData)
            .flatMapSingle {
                if (it.isSeen) {
                    seenMessageIds += it.id
                }
                buildMessage(it)
            }
            .toList()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({
                // Highest importance comes first; opened ids are removed again because they may
                // have been opened while this load ran.
                val itemsWithoutOpenedOnes = it.sortedByDescending { m -> m.getImportance() }
                    .filter { model -> !dedupIds.contains(model.getMessageId()) }
                subject.onNext(DomainModelCollection(ItemList(itemsWithoutOpenedOnes)))
            }, { error ->
                subject.onNext(DomainModelCollection(throwable = error))
            })

        // LATEST keeps only the newest list for a slow consumer; new subscribers get the last
        // cached list first.
        return subject.toFlowable(BackpressureStrategy.LATEST).toObservable()
    }

    private object CollectionSelector {
        // No messages are shown while the waiting screen is up.
        fun selectMessages(messages: CollectionModel<MessageModel>, waitingScreenShown: Boolean): CollectionModel<MessageModel> {
            return if (waitingScreenShown) {
                CollectionModel.empty()
            } else {
                messages
            }
        }
    }

    private object DataFlattener {
        fun flattenData(it: CollectionModel<MessageModel>) = it.data.filterNotNull()
    }

    private object ModificationTimeComparator {
        /**
         * Compares m2 against m1, so sorting with this puts the most recently modified message
         * first.
         */
        fun compareByTime(m1: MessageModel, m2: MessageModel) =
                DateUtils2.parseIsoDateCalendar(m2.modificationTime).compareTo(DateUtils2.parseIsoDateCalendar(m1.modificationTime))
    }

    private object MergeMessages {
        // At most two messages completed today, newest first, followed by the open ones.
        fun mergeMessages(completedMessage: CollectionModel<MessageModel>, messages: CollectionModel<MessageModel>): CollectionModel<MessageModel> {
            val completedRx = completedMessage.data
                .filterNotNull()
                .filter { it.completionTime != null }
                .filter { DateUtils2.isToday(DateUtils2.parseIsoDateSafe(it.completionTime)) }
                .sortedWith( ModificationTimeComparator::compareByTime)
                .take(2)
            // The kept completed messages are placed ahead of all open messages, before any
            // importance sort.
            val currentRx = (completedRx + messages.data.filterNotNull()).toTypedArray()
            return CollectionModel(currentRx.toList())
        }
    }

    companion object
}
