/*
 * Fills the four bound view fields of a NotificationsView by looking up required child views of a
 * source view, and sets them back to null on unbind. The constructor fails through
 * Utils.findRequiredViewAsType when a view is missing or has the wrong type. unbind works once; a
 * second call throws IllegalStateException because the target has already been cleared.
 */
package com.ralnoto.tracker.legacy.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import app.core.ResourceIds2;

public class NotificationsView_ViewBinding implements Unbinder {
    private NotificationsView target;

    @UiThread
    public NotificationsView_ViewBinding(NotificationsView target, View source) {
        this.target = target;

        target.mContentLayout = Utils.findRequiredViewAsType(source, ResourceIds2.content_layout, "field 'mContentLayout'", LinearLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, ResourceIds2.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mErrorTextView = Utils.findRequiredViewAsType(source, ResourceIds2.error_text, "field 'mErrorTextView'", TextView.class);
        target.cardView = Utils.findRequiredViewAsType(source, ResourceIds2.card_view, "field 'cardView'", CardView.class);
    }

    @Override
    public void unbind() {
        NotificationsView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target first makes any repeated unbind hit the check above rather than
        // touch the view again.
        this.target = null;

        target.mContentLayout = null;
        target.mProgressBar = null;
        target.mErrorTextView = null;
        target.cardView = null;
    }
}
