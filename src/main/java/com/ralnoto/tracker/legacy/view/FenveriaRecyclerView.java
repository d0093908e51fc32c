/*
 * Supplies a RecyclerView subclass and a LinearLayoutManager whose smoothScrollToPosition runs a
 * LinearSmoothScroller with a fixed time per pixel tied to screen density. The view's constructors
 * only pass through, so the manager must be set on a RecyclerView for the slower scroll to apply.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView of the UI kit. Its SmoothScrollLinearLayoutManager scrolls to a position at an even,
 * slower pace than the default one.
 */
public class FenveriaRecyclerView extends RecyclerView {

    public FenveriaRecyclerView(@NonNull Context context) {
        super(context);
    }

    public FenveriaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FenveriaRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static class SmoothScrollLinearLayoutManager extends LinearLayoutManager {
        private static final float MILLISECONDS_PER_INCH = 100f;

        public SmoothScrollLinearLayoutManager(Context context) {
            super(context);
        }

        public SmoothScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Time per pixel: at 480 dpi this is 100 / 480 ≈ 0.21 ms, so 1000 px take
                    // about 208 ms, and the same physical distance takes the same time on any
                    // density.
                    return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
                }
            };
            // A new scroller is made for each call, and startSmoothScroll stops a scroll already
            // running before starting this one.
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}
