/*
 * Pages through a link-driven collection, starting at the href it is given and following each
 * response's "next" link. next loads one page on the io scheduler and reports on the main thread,
 * while getAll follows every remaining link in one stream. Both update the shared items list, and
 * next also moves nextUrl forward. An empty nextUrl means there are no more pages.
 */
package app.paging2

import app.core2.LinkUtils
import app.core2.SchedulerProvider
import app.mapping.LinkMapper
import observers.LambdaObserver
import app.rx.DisposableHolder
import app.rx.ListMerger
import auth.AuthErrorHandler
import io.reactivex.Observable
import com.fenveria.model.Collection
import com.fenveria.model.ExtraData
import com.fenveria.model.Identifiable
import com.fenveria.model.Paginator

class LinkPaginator(
    next: String,
    private val append: Boolean,
    private val type: Class<*>,
    private val extraData: List<ExtraData>,
    private val schedulerProvider: SchedulerProvider
) : Paginator<Identifiable> {

    /**
     * currentRequest is non-null only while a page started by next is in flight.
     */
    private var nextUrl = next
    private var items = listOf<Identifiable>()
    private var currentRequest: DisposableHolder? = null

    override fun next(
        onSuccess: (List<Identifiable>, Paginator<Identifiable>) -> Unit,
        error: ((Throwable) -> Unit)?
    ): DisposableHolder? {
        // A call made while a request is pending returns that same request instead of starting a
        // second load of the same page.
        return currentRequest ?: run {
            if (nextUrl.isNotEmpty()) {
                val request = subscribeToPage(nextUrl, onSuccess, error)
                currentRequest = request
                request
            } else {
                null
            }
        }
    }

    override fun hasNext(): Boolean = nextUrl.isNotEmpty()

    /**
     * When no next link remains, this emits the items already loaded without calling the network.
     */
    override fun getAll(params: Map<String, String>): Observable<List<Identifiable>> =
        if (nextUrl.isEmpty()) Observable.fromCallable { items } else loadPage(nextUrl, params)


    // Follows "next" links until the last page is loaded
    private fun loadPage(url: String, params: Map<String, String>): Observable<List<Identifiable>> {
        // Each step recurses on the page's next link, so the stream emits once, with the
        // accumulated items, after the last page.
        val callNetwork = ExtraDataLoader.fetchPage(url, extraData, params = params, type = type)
            .flatMap {
                val response = it as Collection<Identifiable>
                val data = response.data
                val links = response.links.map(LinkMapper::toLinkNetwork)
                val next = LinkUtils.findLinkHrefOrEmpty(links, "next")
                // Without append each page replaces items, so only the last page's data is
                // emitted; with append the pages are merged by id.
                items = if (append) ListMerger.mergeById(items, data) else data
                if (next.isEmpty()) Observable.fromCallable { items } else loadPage(
                    next,
                    params
                )
            }
        return callNetwork
    }

    private fun subscribeToPage(
        url: String,
        onSuccess: (List<Identifiable>, Paginator<Identifiable>) -> Unit,
        onError: ((Throwable) -> Unit)?
    ): DisposableHolder {
        return DisposableHolder(
            ExtraDataLoader.fetchPage(url, extraData, type = type)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(LambdaObserver(onSuccess = { page ->
                    currentRequest = null
                    val response = page as Collection<Identifiable>
                    val links = response.links.map(LinkMapper::toLinkNetwork)
                    val next = LinkUtils.findLinkHrefOrEmpty(links, "next")
                    val data = page.data
                    items = if (append) ListMerger.mergeById(items, data) else data
                    nextUrl = next
                    onSuccess.invoke(items, this)
                }, { apiError ->
                    currentRequest = null
                    // nextUrl is left unchanged on failure, so a later next retries the same URL.
                    onError?.invoke(AuthErrorHandler.toSdkException(apiError))
                }))
        )
    }

}
