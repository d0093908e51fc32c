/*
 * Gives a child of a RecyclerView its own gesture: on touch-down it asks the nearest RecyclerView
 * ancestor to stop intercepting, and on touch-up it allows interception again.
 */
package com.ralnoto.tracker.legacy.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.utils.ViewUtils;

/**
 * A frame layout that steals touch events from a RecyclerView and prevents them from being handled
 * by the RecyclerView
 */
public class ScrollableRecyclerViewChildWrapper extends FrameLayout {

    public ScrollableRecyclerViewChildWrapper(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Looked up on every event. When there is no RecyclerView ancestor, events pass through
        // untouched.
        RecyclerView recyclerView = (RecyclerView) ViewUtils.findAncestor(getParent(), RecyclerView.class);

        if (recyclerView != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // On a ViewGroup, this request is also forwarded up to the RecyclerView's own
                    // parents for the rest of the gesture.
                    recyclerView.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    recyclerView.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        // Events always reach the children normally; only the RecyclerView's interception is
        // changed.
        return super.dispatchTouchEvent(event);
    }
}
