/*
 * Stand-in for timehop sticky-headers-recyclerview 0.4.3 (com.timehop.stickyheadersrecyclerview:library).
 * The aar on Maven Central is built on the old support-library RecyclerView, which this androidx
 * app cannot use; this is a small working version on androidx, only the members the app calls.
 */
package com.timehop.stickyheadersrecyclerview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator;
import com.timehop.stickyheadersrecyclerview.caching.HeaderProvider;
import com.timehop.stickyheadersrecyclerview.util.OrientationProvider;

/**
 * Decides which rows start a section (and so get a header) and where a header is drawn: above its
 * row, or pinned at the start of the list and pushed out by the next section's header.
 */
public class HeaderPositionCalculator {

    private final StickyRecyclerHeadersAdapter adapter;
    private final HeaderProvider headerProvider;
    private final OrientationProvider orientationProvider;
    private final DimensionCalculator dimensionCalculator;
    private final Rect tempRect1 = new Rect();
    private final Rect tempRect2 = new Rect();

    public HeaderPositionCalculator(StickyRecyclerHeadersAdapter adapter, HeaderProvider headerProvider,
                                    OrientationProvider orientationProvider, DimensionCalculator dimensionCalculator) {
        this.adapter = adapter;
        this.headerProvider = headerProvider;
        this.orientationProvider = orientationProvider;
        this.dimensionCalculator = dimensionCalculator;
    }

    /** True when the row sits at the very start of the list and has a header. */
    public boolean hasStickyHeader(View itemView, int orientation, int position) {
        dimensionCalculator.initMargins(tempRect1, itemView);
        int offset;
        int margin;
        if (orientation == LinearLayoutManager.VERTICAL) {
            offset = itemView.getTop();
            margin = tempRect1.top;
        } else {
            offset = itemView.getLeft();
            margin = tempRect1.left;
        }
        return offset <= margin && adapter.getHeaderId(position) >= 0;
    }

    /** True when the row has a header id and starts its section (first row, or a new id). */
    public boolean hasNewHeader(int position, boolean isReverseLayout) {
        if (outOfBounds(position)) {
            return false;
        }
        long headerId = adapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        long previousHeaderId = -1;
        int previousPosition = position + (isReverseLayout ? 1 : -1);
        if (!outOfBounds(previousPosition)) {
            previousHeaderId = adapter.getHeaderId(previousPosition);
        }
        int firstPosition = isReverseLayout ? adapter.getItemCount() - 1 : 0;
        return position == firstPosition || headerId != previousHeaderId;
    }

    /** Puts where the header of firstView is drawn into bounds. */
    public void initHeaderBounds(Rect bounds, RecyclerView recyclerView, View header, View firstView, boolean firstHeader) {
        int orientation = orientationProvider.getOrientation(recyclerView);
        initDefaultHeaderOffset(bounds, recyclerView, header, firstView, orientation);
        if (firstHeader && isStickyHeaderPushedOffscreen(recyclerView, header)) {
            View viewAfterNextHeader = firstViewUnobscuredByHeader(recyclerView, header);
            int position = recyclerView.getChildAdapterPosition(viewAfterNextHeader);
            View secondHeader = headerProvider.getHeader(recyclerView, position);
            translateHeaderWithNextHeader(recyclerView, orientation, bounds, header, viewAfterNextHeader, secondHeader);
        }
    }

    private void initDefaultHeaderOffset(Rect bounds, RecyclerView recyclerView, View header, View firstView, int orientation) {
        dimensionCalculator.initMargins(tempRect1, header);
        ViewGroup.LayoutParams layoutParams = firstView.getLayoutParams();
        int leftMargin = 0;
        int topMargin = 0;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            leftMargin = ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin;
            topMargin = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
        }
        int translationX;
        int translationY;
        if (orientation == LinearLayoutManager.VERTICAL) {
            translationX = firstView.getLeft() - leftMargin + tempRect1.left;
            translationY = Math.max(firstView.getTop() - topMargin - header.getHeight() - tempRect1.bottom,
                    listTop(recyclerView) + tempRect1.top);
        } else {
            translationY = firstView.getTop() - topMargin + tempRect1.top;
            translationX = Math.max(firstView.getLeft() - leftMargin - header.getWidth() - tempRect1.right,
                    listLeft(recyclerView) + tempRect1.left);
        }
        bounds.set(translationX, translationY, translationX + header.getWidth(), translationY + header.getHeight());
    }

    private boolean isStickyHeaderPushedOffscreen(RecyclerView recyclerView, View stickyHeader) {
        View viewAfterHeader = firstViewUnobscuredByHeader(recyclerView, stickyHeader);
        if (viewAfterHeader == null) {
            return false;
        }
        int position = recyclerView.getChildAdapterPosition(viewAfterHeader);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        if (position > 0 && hasNewHeader(position, orientationProvider.isReverseLayout(recyclerView))) {
            View nextHeader = headerProvider.getHeader(recyclerView, position);
            dimensionCalculator.initMargins(tempRect1, nextHeader);
            dimensionCalculator.initMargins(tempRect2, stickyHeader);
            if (orientationProvider.getOrientation(recyclerView) == LinearLayoutManager.VERTICAL) {
                int topOfNextHeader = viewAfterHeader.getTop() - tempRect1.bottom - nextHeader.getHeight() - tempRect1.top;
                int bottomOfThisHeader = recyclerView.getPaddingTop() + stickyHeader.getBottom() + tempRect2.top + tempRect2.bottom;
                return topOfNextHeader < bottomOfThisHeader;
            } else {
                int leftOfNextHeader = viewAfterHeader.getLeft() - tempRect1.right - nextHeader.getWidth() - tempRect1.left;
                int rightOfThisHeader = recyclerView.getPaddingLeft() + stickyHeader.getRight() + tempRect2.left + tempRect2.right;
                return leftOfNextHeader < rightOfThisHeader;
            }
        }
        return false;
    }

    private void translateHeaderWithNextHeader(RecyclerView recyclerView, int orientation, Rect translation,
                                               View currentHeader, View viewAfterNextHeader, View nextHeader) {
        dimensionCalculator.initMargins(tempRect1, nextHeader);
        dimensionCalculator.initMargins(tempRect2, currentHeader);
        if (orientation == LinearLayoutManager.VERTICAL) {
            int topOfStickyHeader = listTop(recyclerView) + tempRect2.top + tempRect2.bottom;
            int shift = viewAfterNextHeader.getTop() - nextHeader.getHeight() - tempRect1.bottom - tempRect1.top
                    - currentHeader.getHeight() - topOfStickyHeader;
            if (shift < topOfStickyHeader) {
                translation.top += shift;
            }
        } else {
            int leftOfStickyHeader = listLeft(recyclerView) + tempRect2.left + tempRect2.right;
            int shift = viewAfterNextHeader.getLeft() - nextHeader.getWidth() - tempRect1.right - tempRect1.left
                    - currentHeader.getWidth() - leftOfStickyHeader;
            if (shift < leftOfStickyHeader) {
                translation.left += shift;
            }
        }
    }

    private View firstViewUnobscuredByHeader(RecyclerView parent, View firstHeader) {
        boolean reverse = orientationProvider.isReverseLayout(parent);
        int step = reverse ? -1 : 1;
        int from = reverse ? parent.getChildCount() - 1 : 0;
        for (int i = from; i >= 0 && i <= parent.getChildCount() - 1; i += step) {
            View child = parent.getChildAt(i);
            if (!isObscuredByHeader(parent, child, firstHeader, orientationProvider.getOrientation(parent))) {
                return child;
            }
        }
        return null;
    }

    private boolean isObscuredByHeader(RecyclerView parent, View item, View header, int orientation) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) item.getLayoutParams();
        dimensionCalculator.initMargins(tempRect1, header);
        int position = parent.getChildAdapterPosition(item);
        if (position == RecyclerView.NO_POSITION || headerProvider.getHeader(parent, position) != header) {
            return false;
        }
        if (orientation == LinearLayoutManager.VERTICAL) {
            int itemTop = item.getTop() - layoutParams.topMargin;
            int headerBottom = listTop(parent) + header.getBottom() + tempRect1.top + tempRect1.bottom;
            return itemTop < headerBottom;
        } else {
            int itemLeft = item.getLeft() - layoutParams.leftMargin;
            int headerRight = listLeft(parent) + header.getRight() + tempRect1.left + tempRect1.right;
            return itemLeft < headerRight;
        }
    }

    private boolean outOfBounds(int position) {
        return position < 0 || position >= adapter.getItemCount();
    }

    private static int listTop(RecyclerView view) {
        return view.getLayoutManager().getClipToPadding() ? view.getPaddingTop() : 0;
    }

    private static int listLeft(RecyclerView view) {
        return view.getLayoutManager().getClipToPadding() ? view.getPaddingLeft() : 0;
    }
}
