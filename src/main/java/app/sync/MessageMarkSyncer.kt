/*
 * Marks messages as seen on the server and reports the outcome. When useServer is set, sync()
 * fetches the social feed and adds every returned item id to the id given to the constructor;
 * otherwise only that id is used. Each id is then posted with one seen time, in turn. The
 * resulting count or error clears the set, posts a sticky MessageMarkEvent and starts a
 * CounterSyncTask. messageIds and needsSync live on the instance and carry over between calls.
 */
package app.sync

import de.greenrobot.event.EventBus
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum
import com.ralnoto.tracker.legacy.model.beans.NotificationsResult
import com.ralnoto.tracker.legacy.model.events.MessageMarkEvent
import com.ralnoto.tracker.legacy.network.service.BaseService
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.Logger2
import io.reactivex.disposables.CompositeDisposable

open class MessageMarkSyncer(messageId: String? = null, private val target: String? = null) : SyncTask {
    private val disposables = CompositeDisposable()
    private var needsSync = false
    /**
     * A set, so a feed id equal to the constructor id is posted only once.
     */
    private val messageIds: MutableSet<String> = messageId?.let { mutableSetOf(it) } ?: mutableSetOf()

    override fun sync() = syncMarkMessages()

    fun clearDisposables() {
        disposables.clear()
    }

    private fun syncMarkMessages(): Observable<Long> {
        val source = if (Companion.useServer) {
            BaseService.getInstance().fetchSocialFeed()
        } else {
            Observable.just(NotificationsResult())
        }

        return source.map { result ->
            val ids = result.data?.let { data ->
                data.map { it.id }
            } ?: emptyList()
            // Ids accumulate on the instance and are cleared only once the posting chain emits a
            // count or fails.
            messageIds.addAll(ids)
            messageIds
        }.flatMap { ids ->
            if (ids.isEmpty()) {
                Logger2.logWarning("messageIds empty - nothing to sync")
                // The empty case emits 0 without posting an event or starting a counter sync.
                Observable.just(0L)
            } else {
                val datum = NotificationDatum.Builder()
                        .seenTime(DateUtils2.formatNow())
                        .build()
                var markTarget = try {
                    // A null target maps to NONE. A name that matches no constant makes valueOf
                    // throw, which is logged and also yields NONE.
                    MessageMarkEvent.Target.valueOf(target ?: "NONE")
                } catch (t: Throwable) {
                    Logger2.logException(t)
                    MessageMarkEvent.Target.NONE
                }

                Observable.fromIterable(messageIds)
                        .concatMapDelayError { BaseService.getInstance().postMessageTo(datum, it) }
                        .count()
                        .toObservable()
                        .doOnEach { notification ->
                            val success = notification.isOnNext
                            // doOnEach also sees onComplete, and this check keeps that from
                            // repeating the cleanup. For example, three successful posts give
                            // onNext(3), then an ignored onComplete.
                            if (success || notification.isOnError) {
                                messageIds.clear()
                                if (Companion.useServer) {
                                    needsSync = false
                                }
                                EventBus.getDefault().postSticky(MessageMarkEvent(markTarget, success))
                                // The counter sync subscription is held in disposables, so
                                // clearDisposables cancels it.
                                disposables.add(CounterSyncTask().sync().subscribe(
                                        { },
                                        { Logger2.logException(it) }
                                ))
                            }
                        }
            }
        }
    }

    companion object {
        /** Whether read state is kept on the server (marks are then built from the feed). */
        @JvmStatic
        var useServer = false

        @JvmStatic
        fun readUseServer(): Boolean = useServer

        @JvmStatic
        fun writeUseServer(value: Boolean) {
            useServer = value
        }
    }
}
