/*
 * Wires up and toggles the pull-to-refresh layout found under the shared swiperefresh id. Setup
 * searches only within the given view, while enabling searches from that view's root, so it can
 * reach a layout outside the view passed in.
 */
package com.ralnoto.tracker.legacy.utils;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralnoto.tracker.legacy.common.BrandingHelper;

import app.core.ResourceIds2;

public abstract class SwipeRefreshUtils {

    public static SwipeRefreshLayout setupSwipeRefresh(View pView,
                                                       SwipeRefreshLayout.OnRefreshListener pOnRefreshListener) {
        // Returns null when the view has no such layout, so callers must check before using the
        // result.
        SwipeRefreshLayout ptr = (SwipeRefreshLayout) pView.findViewById(ResourceIds2.swiperefresh);
        if (ptr != null) {
            ptr.setOnRefreshListener(pOnRefreshListener);
            // The spinner cycles through four colors, and the default color takes the second and
            // fourth slots.
            ptr.setColorSchemeResources(BrandingHelper.getTertiaryColorResId(pView.getContext()), BrandingHelper.getDefaultColorResId(pView.getContext()),
                    BrandingHelper.getSecondaryColorResId(pView.getContext()), BrandingHelper.getDefaultColorResId(pView.getContext()));
        } else {
            Logger2.logInfo("R.id.swiperefresh is absent in " + pView.getId());
        }
        return ptr;
    }

    public static void setSwipeRefreshEnabled(View pView, boolean pIsEnabled) {
        View view = pView.getRootView();
        if (view != null) {
            view = view.findViewById(ResourceIds2.swiperefresh);
            // The instanceof check also covers a missing view, since findViewById returns null
            // then.
            if (view instanceof SwipeRefreshLayout) {
                view.setEnabled(pIsEnabled);
            }
        }
    }
}
