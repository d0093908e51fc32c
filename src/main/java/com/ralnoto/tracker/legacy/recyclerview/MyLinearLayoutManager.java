/*
 * Sizes the RecyclerView from its items. onMeasure measures every adapter position through a
 * recycled view, adding widths for horizontal orientation or heights for vertical, and takes the
 * cross-axis size from the first item. A dimension whose spec is EXACTLY is replaced by the spec
 * size, while AT_MOST and UNSPECIFIED keep the summed content size.
 */
package com.ralnoto.tracker.legacy.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * This class will be able to measure cells #support_wrap_content as well as handling
 * the correct height if more cells than the RecyclerView is shown
 */
@Deprecated
public class MyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Scratch pair reused for each item: index 0 holds the measured width and index 1 the height,
     * both including margins.
     */
    private int[] measuredDimensions = new int[2];

    protected MyLinearLayoutManager() {
        super(null);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        // Example: vertical, with three items of heights 40, 50 and 60 and no EXACTLY height spec,
        // gives a height of 150 and the first item's width.
        int width = 0;
        int height = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (getOrientation() == RecyclerView.HORIZONTAL) {
                measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), heightSpec, measuredDimensions);
                width = width + measuredDimensions[0];
                if (i == 0) {
                    height = measuredDimensions[1];
                }
            } else {
                measureItem(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredDimensions);
                height = height + measuredDimensions[1];
                if (i == 0) {
                    width = measuredDimensions[0];
                }
            }

        }
        // The EXACTLY case falls through only into empty cases, so it has no further effect.
        // AT_MOST and UNSPECIFIED leave the summed size, even when it exceeds an AT_MOST limit.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Gets a view for the position and binds it. It then measures the view with the given specs
     * less this manager's padding, applying the child's layout params, records the size plus
     * margins, and hands the view back to the recycler.
     */
    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimensions) {
        View view = recycler.getViewForPosition(position);
        recycler.bindViewToPosition(view, position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(),
                    p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(),
                    p.height);

            view.measure(childWidthSpec, childHeightSpec);
            measuredDimensions[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimensions[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            recycler.recycleView(view);

        }
    }
}
