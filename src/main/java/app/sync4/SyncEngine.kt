/*
 * Syncs items from an external source to a remote collection, handling items that already have a
 * remote record as updates and the rest as creations. syncWith picks the start of the time window
 * and calls syncData. syncData pairs the external list with remote records through zipSources, and
 * matchAndPost updates matched items and drops them. computeCreations then picks what is left, and
 * each pick is fetched with fetchResource and sent by postData. The mutable fields lastItem,
 * lastOriginId and lastSyncTime are written while the pipeline runs and read by onSyncError,
 * postData and the completion step. Progress, first-sync time and synced ids are stored in
 * stateStore.
 */
package app.sync4

import io.reactivex.rxkotlin.zipWith
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.core2.DefaultSchedulerProvider
import app.core2.findLinkHref
import app.model.SyncItem
import app.paging2.CollectionPaginator
import app.paging2.CustomCallRepository
import app.prefs.PreferenceStore
import app.rx.DateOfBirthFormatter
import app.source.SyncSource
import app.storage.repository.ConfigurationStore
import app.storage.repository.SessionStore
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import com.fenveria.model.CustomCall
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BaseUploadResource
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Base class for syncing
 */
abstract class SyncEngine {
    /**
     * Joined with sourceId, this forms the key of the string set that gets each posted item's
     * originId with the uuid prefix removed.
     */
    private val idPrefix = "sync_ids_"
    abstract val timestampKey: String
    abstract val sourceId: String
    /**
     * The item whose resource fetch started last; onSyncError rewinds the stored sync time to its
     * startTime.
     */
    protected var lastItem: SyncItem? = null
    /**
     * postData compares each resource's originId with this value to decide whether to add the
     * synchronous header.
     */
    private var lastOriginId: String? = ""
    /**
     * Nonzero only after syncWith found no stored sync time; nothing in this class sets it back to
     * zero.
     */
    private var lastSyncTime: Long = 0
    private val firstSyncKey = "first_sync"
    abstract fun getUuidPrefix(): String?

    abstract val stateStore: PreferenceStore

    abstract val sourceInfo: SyncSource

    abstract val entityClass: Class<*>

    abstract fun fetchResource(element: SyncItem): Observable<out BaseUploadResource>

    abstract fun buildResource(syncItem: SyncItem, availableData: BaseSourceNetwork): BaseUploadResource

    /**
     * Only SyncItem elements of the result are kept by syncData; other elements are dropped.
     */
    abstract fun computeCreations(externalResult: List<*>, remoteResult: List<*>): List<*>

    /**
     * Only BaseSourceNetwork elements of the result are kept by fetchChanges.
     */
    abstract fun computeUpdates(externalResult: List<*>, remoteResult: List<*>): List<*>

    /** The key prefix of the stored set of uuids already synced; the source id follows it. */
    fun getSyncedIdsPrefix(): String = idPrefix

    /** Records how far the sync of this source has come (epoch milliseconds). */
    fun setSyncTime(time: Long) {
        stateStore.setLongAndSyncTime(time, sourceId)
    }

    /**
     * Stores the failing item's startTime as the sync time, so the next run starts again from that
     * item.
     */
    open fun onSyncError(error: Throwable, nextItem: SyncItem) {
        stateStore.setLongAndSyncTime(nextItem.startTime, sourceId)

        if (lastSyncTime != 0L) {
            stateStore.setLong(lastSyncTime, firstSyncKey + sourceId)
        }
    }

    fun syncWith(
        dataObservable: Observable<List<SyncItem>>,
        link: String
    ): Completable {
        // A stored value of 0 means this source has never been synced.
        val lastSync: Long = stateStore.getLong(sourceId)

        if (lastSync == 0L) { //first time sync
            // With a join time 3 days ago, the start is the join time; with a join time 30 days
            // ago, it is now minus 14 days.
            lastSyncTime = defaultStartTime
        }

        return syncData(
            dataObservable,
            if (lastSync == 0L) lastSyncTime else lastSync,
            System.currentTimeMillis(),
            link,
            link
        )
    }

    fun syncData(
        dataObservable: Observable<List<SyncItem>>,
        fromTime: Long,
        beforeTime: Long,
        getLink: String,
        postLink: String
    ): Completable {
        return dataObservable
            .flatMap { externalResult ->
                if (externalResult.isEmpty()) {
                    // With no external items, no remote query is made; the zip emits one pair of
                    // empty lists, so matchAndPost posts nothing.
                    zipSources(Observable.just(emptyList()), Observable.just(emptyList()))
                } else {
                    // Example: fromTime 1000 and items starting at 800 and 1200 give "from" 800,
                    // so remote records for the earliest item are covered.
                    val queryMap = mapOf(
                        "before" to DateOfBirthFormatter.format(Date(beforeTime)),
                        "from" to DateOfBirthFormatter.format(Date(computeMinStartTime(externalResult, fromTime)))
                    )

                    // zipSources pairs this with a single-item Observable, so only its first
                    // emitted list reaches matchAndPost.
                    val remoteData: Observable<List<BaseSourceNetwork>> = CollectionPaginator(getLink, true, entityClass, DefaultSchedulerProvider()).getAll(queryMap).map { page -> page.filterIsInstance<BaseSourceNetwork>() }

                    zipSources(Observable.just(externalResult), remoteData)
                }
            }
            .flatMap { result -> matchAndPost(result, getLink) }
            .map { computeCreations(it.first, it.second).filterIsInstance<SyncItem>() }
            .flatMap { data ->
                if (data.isNotEmpty()) {
                    // The first creation's resource is fetched an extra time here just to read its
                    // originId. postData then adds the "X-fenveria-Synchronous" header only to the
                    // post whose originId equals this one.
                    lastOriginId = fetchResource(data[0]).blockingFirst().originId
                }

                // Each creation then goes through the fetch and post steps on its own.
                Observable.fromIterable(data)
            }
            .flatMap {
                // With flatMap, fetches can overlap, so this holds the item started most recently
                // rather than the one that failed.
                lastItem = it
                fetchResource(it)
            } //fetch whole data for sync creation
            .flatMap { data ->
                postData(postLink, data)
                    .doOnComplete {
                        if (data.originId != null) {
                            // The stored id is the bare uuid; for example, with prefix "abc-" the
                            // originId "abc-42" is stored as "42".
                            stateStore.addToStringSet(idPrefix + sourceId, data.originId!!.removePrefix(getUuidPrefix().orEmpty()))
                        }
                    }
            }
            .doOnError { e: Throwable? ->
                if (lastItem !is List<*> && lastItem != null) {
                    onSyncError(e!!, lastItem!!)
                }
            }
            .doOnComplete {
                // After completion, the next syncWith starts its window from now.
                stateStore.setLongAndSyncTime(System.currentTimeMillis(), sourceId)

                if (lastSyncTime != 0L) {
                    stateStore.setLong(lastSyncTime, firstSyncKey + sourceId)
                }
            }
            .ignoreElements()
            .onErrorResumeNext { error ->
                EventDispatcher.instance.log(LogEvent(LogLevel.ERROR, "Import ${sourceInfo.name} failed. Reason: \n$error"))
                // Errors are logged and swallowed, so the returned Completable always completes.
                Completable.complete()
            }
    }

    /**
     * Reads its own progress under timestampKey and queries by modification time. It returns the
     * remote records chosen by computeUpdates whose source is null or matches this app's name.
     */
    protected fun fetchChanges(dataObservable: Observable<List<SyncItem>>, link: String): Single<List<BaseSourceNetwork>> {
        val lastSync: Long = stateStore.getLong(timestampKey)
        val fromTime = if (lastSync == 0L) {
            defaultStartTime
        } else {
            lastSync
        }

        val beforeTime = System.currentTimeMillis()
        val queryMap = mapOf(
            "modifiedBefore" to DateOfBirthFormatter.format(Date(beforeTime)),
            "modifiedFrom" to DateOfBirthFormatter.format(Date(fromTime))
        )

        val remoteData: Observable<List<BaseSourceNetwork>> = CollectionPaginator(link, true, entityClass, DefaultSchedulerProvider()).getAll(queryMap).map { page -> page.filterIsInstance<BaseSourceNetwork>() }

        return remoteData
            .flatMap { remoteResult -> zipSources(dataObservable, Observable.just(remoteResult)) }
            .map { (externalResult, remoteResult) -> computeUpdates(externalResult, remoteResult).filterIsInstance<BaseSourceNetwork>() }
            .flatMapIterable { it }
            .filter { it.source == null || it.source == ConfigurationStore.instance.getConfiguration().appName }.toList()
    }

    open fun matchAndPost(
        dataResult: Pair<List<SyncItem>, List<BaseSourceNetwork>>,
        link: String
    ): Observable<Pair<List<SyncItem>, List<BaseSourceNetwork>>> {
        val (externalResult, remoteResult) = dataResult

        // These are the originIds of remote records found in the time window.
        val remainingOriginIds = mutableListOf<String?>()
        remoteResult.forEach { remainingOriginIds += it.originId }

        // An item matches when the uuid prefix plus its uuid equals a remote originId, for example
        // "abc-" plus "42" gives "abc-42".
        val itemsToBePosted = externalResult.filter { (getUuidPrefix().orEmpty() + it.uuid) in remainingOriginIds }

        // For each match, the remote record is queried by originId and the first element of the
        // first page is taken; an empty page makes it[0] throw.
        val postObservable: Observable<List<Any>> = Observable.fromIterable(itemsToBePosted).flatMap { el ->
            val queryMap = mapOf("originId" to getUuidPrefix().orEmpty() + el.uuid)
            val data = CollectionPaginator(link, true, entityClass, DefaultSchedulerProvider()).getAll(queryMap).map { page -> page.filterIsInstance<BaseSourceNetwork>() }

            data.map { it[0] }.zipWith(Observable.just(el))
        }.flatMap { (availableData, syncItem) ->
            val uploadLink = availableData.links.findLinkHref("self")
            val data = buildResource(syncItem, availableData)
            val verb = CustomCall.Verb.POST
            // Collecting into one list makes the next step wait until every update post has
            // finished.
            CustomCallRepository.callCustom(CustomCall.Builder(uploadLink, body = data, verb = verb, authHeader = true).build()).map<Any> { it }
        }.toList().toObservable()

        // Emits once, with the updated items removed by equality, so only unmatched items reach
        // computeCreations.
        return postObservable.map {
            val output = externalResult.toMutableList()
            output.removeAll(itemsToBePosted)
            Pair(output.toList(), dataResult.second)
        }
    }

    /**
     * Computes the minimal start time of the external data, capped by lastSyncTime
     */
    private fun computeMinStartTime(externalData: List<SyncItem>, lastSyncTime: Long): Long {
        return if (externalData.isNotEmpty()) {
            // Sorting by StartTimeComparator puts the earliest startTime first, and the smaller of
            // that value and the given time is returned.
            Math.min(externalData.sortedWith(StartTimeComparator())[0].startTime, lastSyncTime)
        } else {
            lastSyncTime
        }
    }

    /**
     * Orders sync items by their start time
     */
    protected class StartTimeComparator : Comparator<SyncItem> {
        override fun compare(o1: SyncItem, o2: SyncItem): Int = o1.startTime.compareTo(o2.startTime)
    }

    fun zipSources(externalData: Observable<List<SyncItem>>, fenveriaData: Observable<List<BaseSourceNetwork>>): Observable<Pair<List<SyncItem>, List<BaseSourceNetwork>>> {
        // zip pairs emissions by index and stops when the shorter source completes.
        return Observable.zip(externalData, fenveriaData) { externalResult, remoteResult ->
            combine(externalResult, remoteResult)
        }
    }

    private fun combine(externalResult: List<SyncItem>, fenveriaResult: List<BaseSourceNetwork>): Pair<List<SyncItem>, List<BaseSourceNetwork>> {
        return Pair(externalResult, fenveriaResult)
    }

    protected val defaultStartTime: Long
        get() {
            // The later of the user's join time (0 if unknown) and 14 days ago.
            return maxOf(SessionStore.instance.getUserInfo()?.joinTime ?: 0.toLong(), System.currentTimeMillis() - TimeUnit.DAYS.toMillis(14))
        }

    private fun postData(postLink: String, element: BaseUploadResource): Observable<Any> {
        return CustomCallRepository.callCustom(
            CustomCall.Builder()
                .url(postLink)
                .authHeader(true)
                .verb(CustomCall.Verb.POST)
                .headers(if (element.originId == lastOriginId) mapOf("X-fenveria-Synchronous" to "true") else emptyMap())
                .body(element).build()
        ).map<Any> { it }.onErrorResumeNext { e: Throwable ->
            EventDispatcher.instance.log(LogEvent(LogLevel.ERROR, "Failed to post data. Reason is: \n $e"))
            // A failed post is logged and becomes an empty stream, so the other posts still run.
            Observable.empty()
        }
    }

    companion object

}
