package com.ralnoto.tracker.legacy.utils;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh set-up for screens that name it RefreshUtils; the work is SwipeRefreshUtils'.
 */
public abstract class RefreshUtils {

    /**
     * Finds the swiperefresh view under view, sets the listener and the branded spinner colours.
     * Returns null when the layout has no such view.
     */
    public static SwipeRefreshLayout setupSwipeRefresh(View view, SwipeRefreshLayout.OnRefreshListener listener) {
        return SwipeRefreshUtils.setupSwipeRefresh(view, listener);
    }
}
