/*
 * A ViewPager that sizes its height to the current page rather than its parent when the height
 * spec is AT_MOST or UNSPECIFIED. currentHeight caches that height: onMeasure fills it when it is
 * 0, onPageScrolled blends the heights of the page being left and the next one, and
 * updateHeightForView refreshes it while idle. Pages are matched to children through the adapter's
 * ItemProvider item, which setAdapter requires. Every SwipeRefreshLayout ancestor is disabled
 * while a scroll is in progress.
 */
package com.ralnoto.tracker.legacy.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.pager.ItemProvider;

public class WrapContentViewPager extends ViewPager {

    /**
     * 0 means not measured yet; the next onMeasure then measures the current page again.
     */
    private int currentHeight = 0;
    private int nextPageHeight;
    private int decorHeight = 0;
    /**
     * Width spec from the last onMeasure, reused to measure pages outside a layout pass.
     */
    private int parentWidthSpec;
    private int currentPageHeight;
    private int scrollState = SCROLL_STATE_IDLE;

    public WrapContentViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPageListener();
    }

    /**
     * Scans adapter positions for the child; returns -1 when there is no adapter or no position
     * maps to the view.
     */
    private int indexOfView(View view) {
        if (getAdapter() != null) {
            int count = getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                if (view.equals(getViewAt(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void setupPageListener() {
        this.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page selected while idle gets no scroll frames to adjust the height, so
                // clearing the cache forces a new measure.
                if (scrollState == SCROLL_STATE_IDLE) {
                    currentHeight = 0;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Walks every ancestor, not only the nearest, so all enclosing refresh layouts are
                // disabled during a scroll and enabled again once it is idle.
                scrollState = state;
                ViewParent w = getParent();
                while (w != null) {
                    if (w instanceof SwipeRefreshLayout) {
                        ((SwipeRefreshLayout) w).setEnabled(state == SCROLL_STATE_IDLE);
                    }
                    w = w.getParent();
                }
            }
        });
    }

    private int measureChildHeight(View child) {
        // The width follows the child's layout params within the pager's width spec minus
        // horizontal padding. The height is unspecified, so the child reports its natural height;
        // parentWidthSpec must already be set by onMeasure.
        child.measure(ViewGroup.getChildMeasureSpec(parentWidthSpec, getPaddingLeft() + getPaddingRight(), child.getLayoutParams().width), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return child.getMeasuredHeight();
    }

    protected View getViewAt(int position) {
        View child = null;
        if (getAdapter() != null) {
            // Finds the child that the adapter's isViewFromObject matches to the item at this
            // position, or returns null when none matches.
            Object key = ((ItemProvider) getAdapter()).getItem(position);
            if (key != null) {
                int i = 0;
                final int childCount = getChildCount();
                while (i < childCount) {
                    final View childAt = getChildAt(i);
                    if (childAt == null) {
                        i++;
                        continue;
                    }
                    child = childAt;
                    if (getAdapter().isViewFromObject(child, key)) break;
                    i++;
                    // Cleared on each miss, so the loop ends with null when nothing matches.
                    child = null;
                }
            }
        }
        return child;
    }

    public void updateHeightForView(View child) {
        // Mid-scroll updates are ignored because onPageScrolled sets the height then.
        if (scrollState != SCROLL_STATE_IDLE) {
            return;
        }
        if (child != null) {
            int index = indexOfView(child);
            // Only the current page drives the height; other pages are ignored.
            if (index != -1 && index == getCurrentItem()) {
                currentHeight = measureChildHeight(child);

                // Also caches the current and next page heights used by the scroll blend.
                View currentPage = getViewAt(index);
                View nextPage = getViewAt(index + 1);

                if (currentPage != null) {
                    currentPageHeight = measureChildHeight(currentPage);
                }

                if (nextPage != null) {
                    nextPageHeight = measureChildHeight(nextPage);
                }

                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass measures every child under the incoming spec, so decor views already have
        // heights to add below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        parentWidthSpec = widthMeasureSpec;

        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // Unspecified means that the ViewPager is in a ScrollView WRAP_CONTENT.
        // At Most means that the ViewPager is not in a ScrollView WRAP_CONTENT.
        if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
            // Calculate the current height by getting the height of the current page
            // plus the heights of the top and bottom decor views
            if (currentHeight == 0) {
                // decorHeight is recomputed only when currentHeight is refilled.
                decorHeight = 0;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    if (lp != null && lp.isDecor) {
                        int vgrav = lp.gravity & Gravity.VERTICAL_GRAVITY_MASK;
                        // Only top or bottom decor views take vertical space; views with other
                        // gravity add nothing.
                        boolean consumeVertical = vgrav == Gravity.TOP || vgrav == Gravity.BOTTOM;
                        if (consumeVertical) {
                            decorHeight += child.getMeasuredHeight();
                        }
                    }
                }
                View child = getViewAt(getCurrentItem());
                if (child != null) {
                    currentHeight = measureChildHeight(child);
                }
            }

            // Sets the new sizes
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(currentHeight + decorHeight + getPaddingBottom() + getPaddingTop(), MeasureSpec.EXACTLY);
        }

        // The second pass measures again with the exact height built above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

        final View currentPage = getViewAt(position);
        final View nextPage = getViewAt(position + 1);

        // At the last page there is no next page, so the height stays as it is.
        if (currentPage == null || nextPage == null) {
            return;
        }

        currentPageHeight = measureChildHeight(currentPage);
        nextPageHeight = measureChildHeight(nextPage);

        // Linear blend by scroll fraction: heights 400 and 600 at offset 0.25 give 400 * 0.75 +
        // 600 * 0.25 = 450.
        int newHeight =  (int) (currentPageHeight * (1.0f - positionOffset) + nextPageHeight * positionOffset);
        // Layout is requested only when the blended height changes by at least one pixel.
        if (currentHeight != newHeight) {
            currentHeight = newHeight;
            requestLayout();
            invalidate();
        }
    }


    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {

        // null fails this check too, so a null adapter is rejected.
        if (!(adapter instanceof ItemProvider)) {
            throw new IllegalArgumentException("WrapContentViewPage requires that PagerAdapter will implement ObjectAtPositionInterface");
        }
        // Cleared before binding so the next measure recomputes the height for the new pages.
        this.currentHeight = 0;
        super.setAdapter(adapter);
    }
}
