/*
 * Triggers page loads when a RecyclerView with a LinearLayoutManager nears its loading end, which
 * is the top, or the bottom when reverse is set. Both scroll callbacks lead to checkLoadMore,
 * which consults the subclass's canLoadMore, calls loadNextPage and attaches or detaches the
 * paging view's progress decoration around each request.
 */
package app.paging

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.common.ui.recyclerView.pagingRecyclerView.PagingRecyclerView

abstract class PagingScrollListener(private val pagingView: PagingRecyclerView, private val reverse: Boolean, private val threshold: Int) :
        RecyclerView.OnScrollListener() {

    /**
     * Item count recorded when the pending page was requested; a larger count seen later means
     * that page has arrived.
     */
    private var previousItemCount = 0
    /**
     * True from a loadNextPage call until growth or a false canLoadMore is seen, which blocks
     * repeat requests while a page is pending.
     */
    private var loading = false

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)

        // If the user is at the last part of the list
        if (!recyclerView.canScrollVertically(if (reverse) 1 else -1)) {
            checkLoadMore(recyclerView)
        }
    }

    override fun onScrolled(
            recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // If the user scrolls toward the loading end of the list
        if ((reverse && dy > 0) || (!reverse && dy < 0)) {
            checkLoadMore(recyclerView)
        }
    }

    private fun checkLoadMore(rv: RecyclerView) {
        val itemCount = (rv.layoutManager as LinearLayoutManager?)?.itemCount ?: 0
        // The pending state is only re-checked on a later scroll callback, so the progress
        // decoration stays attached until one arrives after the data.
        if (loading) {
            if (itemCount > previousItemCount || !canLoadMore()) {
                loading = false
                previousItemCount = itemCount
                pagingView.detachProgressDecoration()
            }
        }
        if (!loading && canLoadMore()) {
            (rv.layoutManager as LinearLayoutManager?)?.run {
                if (isNearEnd(this)) {
                    loading = true
                    previousItemCount = itemCount
                    pagingView.attachProgressDecoration()
                    loadNextPage()
                }
            }
                    ?: run {
                        Logger2.logInfo("RecyclerViewPagingScrollListener: Layout Manager type not supported")
                    }
        }
    }

    /**
     * In reverse mode, with 50 items, threshold 5 and item 45 last visible, 45 + 5 >= 50 counts as
     * near the end; otherwise the first visible position must be within threshold of the top.
     */
    private fun isNearEnd(linearLayoutManager: LinearLayoutManager): Boolean =
            if (reverse) {
                val itemCount: Int = linearLayoutManager.itemCount
                val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
                lastVisibleItemPosition + threshold >= itemCount
            } else {
                linearLayoutManager.findFirstVisibleItemPosition() <= threshold
            }

    abstract fun canLoadMore(): Boolean

    abstract fun loadNextPage()
}
