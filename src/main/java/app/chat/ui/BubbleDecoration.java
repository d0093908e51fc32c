/*
 * Reserves space before the first item of each group in a RecyclerView and draws group headers
 * over the list. getItemOffsets asks the HeaderPositionCalculator whether a position starts a new
 * group and, if so, pushes that item down (or right, in horizontal layouts) by the header's size
 * plus its margins. onDrawOver walks the attached children. For each child that starts a group or
 * must carry the sticky header, it fetches the header view from the HeaderProvider, computes its
 * bounds into a per-position Rect and passes them to the HeaderRenderer. The constructor chain
 * hands the same orientation and dimension helpers to every collaborator.
 */
package app.chat.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.HeaderPositionCalculator;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.caching.HeaderProvider;
import com.timehop.stickyheadersrecyclerview.caching.HeaderViewCache;
import com.timehop.stickyheadersrecyclerview.util.OrientationProvider;
import com.timehop.stickyheadersrecyclerview.util.LinearLayoutOrientationProvider;
import com.timehop.stickyheadersrecyclerview.calculation.DimensionCalculator;
import com.timehop.stickyheadersrecyclerview.rendering.HeaderRenderer;

/**
 * This decoration supports adding a sticky header to a list.
 */
public class BubbleDecoration extends RecyclerView.ItemDecoration {

    /**
     * Header bounds keyed by adapter position and reused across draw passes, so drawing allocates
     * no new Rect per header each frame; entries are never removed, so the cache grows with the
     * number of distinct positions that have drawn a header.
     */
    private final SparseArray<Rect> rectCache = new SparseArray<Rect>();
    private final DimensionCalculator measurer;
    private final HeaderPositionCalculator decorator;
    private final HeaderProvider positionFinder;
    private final OrientationProvider layoutInfo;
    private final StickyRecyclerHeadersAdapter adapter;
    private final HeaderRenderer drawer;
    /**
     * Scratch Rect that computeOffset fills with the header's margins, reused to avoid an
     * allocation on every offset query.
     */
    private final Rect tmpRect = new Rect();

    /**
     * The constructor chain shares one OrientationProvider, DimensionCalculator and HeaderProvider between the
     * HeaderRenderer, the HeaderProvider and the HeaderPositionCalculator.
     */
    public BubbleDecoration(StickyRecyclerHeadersAdapter adapter) {
        this(adapter, new LinearLayoutOrientationProvider(), new DimensionCalculator());
    }

    private BubbleDecoration(StickyRecyclerHeadersAdapter adapter, OrientationProvider layoutInfo, DimensionCalculator helper) {
        // Renderer and header cache get the same OrientationProvider, so they read the layout
        // direction the same way.
        this(adapter, layoutInfo, helper,
                new HeaderRenderer(layoutInfo),
                new HeaderViewCache(adapter, layoutInfo));
    }

    private BubbleDecoration(StickyRecyclerHeadersAdapter adapter, OrientationProvider layoutInfo, DimensionCalculator measurer,
                             HeaderRenderer drawer, HeaderProvider positionFinder) {
        // The position calculator is built last because it needs the HeaderProvider created in the
        // previous step.
        this(adapter, drawer, layoutInfo, measurer, positionFinder,
                new HeaderPositionCalculator(adapter, positionFinder, layoutInfo, measurer));
    }

    private BubbleDecoration(
            StickyRecyclerHeadersAdapter adapter,
            HeaderRenderer drawer,
            OrientationProvider layoutInfo,
            DimensionCalculator measurer,
            HeaderProvider positionFinder,
            HeaderPositionCalculator decorator) {

        this.adapter = adapter;
        this.positionFinder = positionFinder;
        this.layoutInfo = layoutInfo;
        this.drawer = drawer;
        this.measurer = measurer;
        this.decorator = decorator;
    }

    /**
     * Sets only the leading edge, top for vertical and left for horizontal, and leaves the other
     * edges as they were. For example, a header 48px tall with top margin 4 and bottom margin 8
     * gives outRect.top = 60.
     */
    private void computeOffset(Rect outRect, View groupView, int orientation) {
        this.measurer.initMargins(tmpRect, groupView);
        if (orientation == RecyclerView.VERTICAL) {
            outRect.top = groupView.getHeight() + tmpRect.top + tmpRect.bottom;
        } else {
            outRect.left = groupView.getWidth() + tmpRect.left + tmpRect.right;
        }
    }

    public View createGroupView(RecyclerView parent, int i) {
        // getItemOffsets uses this to get the header view it must measure before making room for
        // it.
        return positionFinder.getHeader(parent, i);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int position = parent.getChildAdapterPosition(view);
        // Items being removed or not yet bound report NO_POSITION and get no header space.
        if (position == RecyclerView.NO_POSITION) return;

        // In a reverse layout a different item of a group counts as its first, so the reverse flag
        // is passed along.
        boolean isGroupLeader = decorator.hasNewHeader(position, layoutInfo.isReverseLayout(parent));
        if (isGroupLeader) {
            View groupView = createGroupView(parent, position);
            computeOffset(outRect, groupView, layoutInfo.getOrientation(parent));
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);

        final int childCount = parent.getChildCount();
        // Nothing is drawn when no children are attached or the adapter is empty.
        if (childCount <= 0 || adapter.getItemCount() <= 0) return;

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;

            boolean bindHeader = decorator.hasStickyHeader(child, layoutInfo.getOrientation(parent), position);

            // bindHeader is passed on so initHeaderBounds can tell the sticky-header case from the
            // plain group-start case.
            if (bindHeader || decorator.hasNewHeader(position, layoutInfo.isReverseLayout(parent))) {
                View groupView = positionFinder.getHeader(parent, position);
                Rect headerView = rectCache.get(position);
                if (headerView == null) {
                    headerView = new Rect();
                    rectCache.put(position, headerView);
                }
                decorator.initHeaderBounds(headerView, parent, groupView, child, bindHeader);
                // Headers not at the top edge follow the child's vertical translation during item
                // animations, rounded to a whole pixel; a translationY of 12.6 gives an offset of
                // 13.
                if (headerView.top != 0) {
                    headerView.offset(0, (int) (child.getTranslationY() + 0.5));
                }
                drawer.drawHeader(parent, canvas, groupView, headerView);
            }
        }
    }
}
