/*
 * Asks for the next page of a RecyclerView list when the user scrolls near its end, or near its
 * start when forward is false. attach hooks scroll callbacks that call checkLoadMore. That method
 * reads positions from the LinearLayoutManager and, when shouldLoad agrees, sets loading and hands
 * the current key and pageSize to the OnLoadMoreListener. The key holds the next page's path.
 * loading stays true until setNextPath, onLoadFailed, setKeyAndReset or resetLoading clears it, so
 * no further load is signalled meanwhile.
 */
package com.ralnoto.tracker.legacy.utils;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EndlessScrollListener {

    /**
     * Set before the listener is called, even when the listener is null; while it is true,
     * shouldLoad returns false.
     */
    protected boolean loading;
    protected int threshold = 4;
    private OnLoadMoreListener listener;
    private String key;
    private int pageSize = 10;
    private int startIndex = 0;
    private boolean forward = true;

    public EndlessScrollListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public static EndlessScrollListener attach(RecyclerView recyclerView, OnLoadMoreListener listener) {
        final EndlessScrollListener scroll = new EndlessScrollListener(listener);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Also checks when the list cannot move further toward the load edge (1 is down,
                // -1 is up), since a drag against that edge scrolls nothing and so brings no
                // onScrolled call in that direction.
                if (!recyclerView.canScrollVertically(scroll.forward ? 1 : -1)) {
                    scroll.checkLoadMore(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only movement toward the load edge counts: a positive dy when forward, a
                // negative one otherwise.
                boolean scrollForward = scroll.forward ? dy > 0 : dy < 0;
                if (scrollForward) {
                    scroll.checkLoadMore(recyclerView);
                }
            }
        });

        return scroll;
    }

    public static EndlessScrollListener attachWithOptions(RecyclerView recyclerView,
                                                          OnLoadMoreListener listener, int startIndex, boolean forward) {
        EndlessScrollListener scroll = attach(recyclerView, listener);
        // The callbacks read forward and startIndex on every event, so setting them after attach
        // still applies.
        scroll.startIndex = startIndex;
        scroll.forward = forward;
        return scroll;
    }

    public boolean hasKey() {
        return !TextUtils.isEmpty(key);
    }

    public int getPageSize() {
        return pageSize;
    }
    /** The number of items asked for per page, like getPageSize. */
    public int getRequestLimit() {
        return getPageSize();
    }

    public String getKey() {
        return key;
    }

    public void resetLoading() {
        loading = false;
    }

    public void setKeyAndReset(String key) {
        setKey(key);
        resetLoading();
    }

    public void checkLoadMore(RecyclerView recyclerView) {
        // Any layout manager that is not a LinearLayoutManager or a subclass fails this cast.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int visibleItemCount = linearLayoutManager.getChildCount();
        int totalItemCount = linearLayoutManager.getItemCount();
        // The first startIndex rows are not counted as passed items.
        int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition() - startIndex;
        if (shouldLoad(pastVisibleItems, visibleItemCount, totalItemCount)) {
            loading = true;
            if (listener != null) {
                listener.onLoadMore(key, pageSize);
            }
        }
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    // Loads when a key is set, nothing is loading and the threshold is reached in the scroll direction.
    public boolean shouldLoad(int pastVisibleItems, int visibleItemCount, int totalItemCount) {
        // Forward, with threshold 4: for 20 items, 6 visible and first visible 10, the test is 14
        // <= 14, so it loads; at first visible 9 the test is 14 <= 13, which fails. Backward, it
        // loads once pastVisibleItems is 4 or less.
        return hasKey() && !loading &&
                (forward ? totalItemCount - visibleItemCount <= (pastVisibleItems + threshold) : pastVisibleItems <= threshold);
    }

    /** A page request failed: loading ends so that the next scroll asks for the page again. */
    public void onLoadFailed() {
        resetLoading();
    }

    /** A page arrived: its next link (null when it was the last page) becomes the key and loading ends. */
    public void setNextPath(String nextPath) {
        setKeyAndReset(nextPath);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(String key, int pageSize);
    }
}
