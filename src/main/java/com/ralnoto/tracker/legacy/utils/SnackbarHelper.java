package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ralnoto.tracker.legacy.utils.StringIds;
import app.core.TrackerApplication;
import app.di.Session;
import kotlin.Unit;

/**
 * Helper class for handling snackbars.
 */
public abstract class SnackbarHelper {

    /**
     * Walks up from view and returns the first CoordinatorLayout. If it reaches the FrameLayout
     * with android.R.id.content first, it returns that. Otherwise it returns the highest other
     * FrameLayout seen, or null if there was none or view is null.
     */
    private static ViewGroup findSnackbarParent(View view) {
        View iteratedView = view;
        ViewGroup parent = null;
        do {
            if (iteratedView instanceof CoordinatorLayout) {
                // We've found a coordinator layout, use it
                return (ViewGroup) iteratedView;
            } else if (iteratedView instanceof FrameLayout) {
                if (iteratedView.getId() == android.R.id.content) {
                    // If we've hit the decor content view, then we didn't find a CoL in the
                    // hierarchy, so use it.
                    return (ViewGroup) iteratedView;
                } else {
                    // It's not the content view but we'll use it as our fallback
                    parent = (ViewGroup) iteratedView;
                }
            }

            if (iteratedView != null) {
                // Else, we will loop and crawl up the view hierarchy and try to find a parent
                final ViewParent parentView = iteratedView.getParent();
                if (parentView instanceof View) {
                    iteratedView = (View) parentView;
                } else {
                    // If the parent isn't a View, we can't iterate further. Break from here
                    iteratedView = null;
                }
            }
        } while (iteratedView != null);
        return parent;
    }

    /**
     * Returns Unit.a so a plain OnClickListener fits the action parameter of the snackbar manager's
     * show.
     */
    private static Unit invokeClick(View.OnClickListener listener, View v) {
        listener.onClick(v);
        return Unit.INSTANCE;
    }

    public static void showSnackbar(View anchorView, int messageId) {
        showSnackbarText(anchorView, anchorView.getContext().getString(messageId));
    }

    public static void showSnackbarWithAction(View anchorView, int messageId,
                                              int resourceId, View.OnClickListener listener) {
        Context context = anchorView.getContext();
        showActionSnackbarWithText(anchorView, context.getString(messageId), context.getString(resourceId), listener);
    }

    /**
     * Nothing is shown, and no error is raised, when no suitable parent exists.
     */
    public static void showSnackbarText(View anchorView, String text) {
        ViewGroup parent = findSnackbarParent(anchorView);
        if (parent != null) {
            ((Session) TrackerApplication.getInstance2()).getRepository().getSnackbarManager().show(null, parent, text, 0, null, null, null);
        }
    }

    /**
     * The action label defaults to StringIds.Ok.
     */
    public static void showActionSnackbar(View anchorView, String text, View.OnClickListener listener) {
        showActionSnackbarWithText(anchorView, text, anchorView.getContext().getString(StringIds.Ok), listener);
    }

    public static void showActionSnackbarWithText(View anchorView, String text, String actionText, View.OnClickListener listener) {
        ViewGroup parent = findSnackbarParent(anchorView);
        if (parent != null) {
            ((Session) TrackerApplication.getInstance2()).getRepository().getSnackbarManager().show(null, parent, text, 0, null, actionText, v -> invokeClick(listener, (View) v));
        }
    }
}
