/*
 * Pages through a backend collection and keeps the items gathered so far in one cache. Each page
 * comes from an authenticated custom call and is parsed into a CollectionNetwork of the configured
 * item type. getAll follows every "next" link in one reactive chain and emits the whole cache at
 * the end. next fetches a single page on the io scheduler, delivers it on main, stores the new
 * "next" link and hands the cache plus this paginator to onSuccess. Both paths share and overwrite
 * nextLink and cachedItems, so mixing them changes what the other one sees.
 */
package app.paging2

import observers.LambdaObserver
import app.core2.LinkUtils
import app.core2.NetworkModelParser
import app.core2.SchedulerProvider
import app.rx.ListMerger
import auth.AuthErrorHandler
import io.reactivex.Observable
import com.fenveria.model.Paginator
import com.fenveria.network.model.BaseNetwork
import com.fenveria.network.model.CollectionNetwork
import com.fenveria.network.model.CustomCallNetwork
import io.reactivex.disposables.Disposable

class CollectionPaginator(
    next: String,
    private val filterEnabled: Boolean,
    private val type: Class<*>,
    private val schedulerProvider: SchedulerProvider
) : Paginator<Any?> {

    /**
     * An empty string means there are no more pages; hasNext, next and getAll all test for that.
     */
    private var nextLink: String = next
    private var cachedItems: List<Any?> = listOf()

    /**
     * Errors are converted with AuthErrorHandler.toSdkException before reaching the caller; with a
     * null onError they are dropped.
     */
    internal class ErrorCallback(private val onError: ((Throwable) -> Unit)?) : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            onError?.invoke(AuthErrorHandler.toSdkException(error))
        }
    }

    /**
     * Gives fetchPageChain a way to recurse for the following page.
     */
    private fun fetchPage(url: String, params: Map<String, Any?>): Observable<List<Any?>> {
        return fetchPageChain(url, params)
    }

    private fun isFiltering(): Boolean = filterEnabled

    private fun getItemType(): Class<*> = type

    private fun applyDedupe(list: List<Any?>): List<Any?> = dedupeAgainstCache(list)

    private fun setNextLink(url: String) {
        nextLink = url
    }

    private fun requestCollection(
        path: String,
        params: Map<String, Any?>
    ): Observable<CollectionNetwork<*>> {
        // Parsing runs inside fromCallable, so a parse failure becomes an error on the stream and
        // is not thrown to the caller.
        return CustomCallRepository
            .callNetwork(CustomCallNetwork(path, queryParams = params as Map<String, String>, authHeader = true))
            .flatMap { json ->
                Observable.fromCallable { NetworkModelParser.parseCollectionNetwork(json.toString(), getItemType()) }
            }
    }

    private fun readCachedItems(): List<Any?> = cachedItems

    /**
     * With no next link, this emits the current cache without any request. nextLink itself is
     * never advanced here.
     */
    override fun getAll(params: Map<String, String>): Observable<List<Any?>> {
        return if (nextLink.isNotEmpty()) fetchPageChain(nextLink, params)
        else Observable.fromCallable { readCachedItems() }
    }

    override fun hasNext(): Boolean = nextLink.isNotEmpty()
    fun getCachedItems(): List<Any?> = cachedItems

    override fun next(
        onSuccess: (List<Any?>, Paginator<Any?>) -> Unit,
        onError: ((Throwable) -> Unit)?
    ): Disposable? {
        // Returns null when there is nothing left to load, so callers must accept a null
        // Disposable.
        return if (nextLink.isNotEmpty()) subscribeNext(nextLink, onSuccess, onError) else null
    }

    // Follows the "next" links page by page until the last one
    private fun fetchPageChain(url: String, params: Map<String, Any?>): Observable<List<Any?>> =
        requestCollection(url, params).flatMap { network ->
            val data = network.data
            // An empty href stops the recursion below, and the accumulated cache is emitted.
            val nextUrl = LinkUtils.findLinkHrefOrEmpty(network.links, "next")
            // When filtering, each page is merged with the current cache through ListMerger.
            // Otherwise the page is appended to the cache.
            setCachedItems(if (isFiltering()) applyDedupe(data) else readCachedItems() + data)
            if (nextUrl.isNotEmpty()) fetchPage(nextUrl, params)
            else Observable.fromCallable { getCachedItems() }
        }

    private fun subscribeNext(
        url: String,
        onSuccess: (List<Any?>, Paginator<Any?>) -> Unit,
        onError: ((Throwable) -> Unit)?
    ): Disposable =
        requestCollection(url, emptyMap())
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.main())
            .subscribeWith(LambdaObserver(
                { network ->
                    val nextUrl = LinkUtils.findLinkHrefOrEmpty(network.links, "next")
                    val data = network.data
                    // Unlike getAll, the non-filtering case replaces the cache with just this
                    // page: with a cache of [a, b] and a page of [c], this gives [c], where getAll
                    // gives [a, b, c].
                    setCachedItems(if (isFiltering()) applyDedupe(data) else data)
                    setNextLink(nextUrl)
                    onSuccess(getCachedItems(), this)
                },
                ErrorCallback(onError)
            ))

    /**
     * Treats both the cache and the page as BaseNetwork lists, so filtering needs items of that
     * kind.
     */
    private fun dedupeAgainstCache(list: List<Any?>): List<Any?> =
        ListMerger.mergeNetworks(cachedItems as List<BaseNetwork>, list as List<BaseNetwork>)

    /**
     * Public, so outside code can reset the list that later pages are merged with or appended to.
     */
    fun setCachedItems(list: List<Any?>) {
        cachedItems = list
    }
}
