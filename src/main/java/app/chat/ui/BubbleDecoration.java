package app.chat.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import decoration.DecorationHelper;
import decoration.StickyHeaderAdapter;
import grouping.GroupFinder;
import grouping.GroupFinderImpl;
import layout.LayoutInfo;
import layout.LayoutInfoImpl;
import measurement.Measurer;
import sizing.SizeCalculator;

/**
 * This decoration supports adding a sticky header to a list.
 */
public class BubbleDecoration extends RecyclerView.ItemDecoration {

    /**
     * One Rect per adapter position, reused on every draw so onDrawOver does not allocate per
     * frame.
     */
    private final SparseArray<Rect> rectCache = new SparseArray<Rect>();
    private final Measurer measurer;
    private final DecorationHelper decorator;
    private final GroupFinder positionFinder;
    private final LayoutInfo layoutInfo;
    private final StickyHeaderAdapter adapter;
    private final SizeCalculator drawer;
    /**
     * Scratch rect for margins, overwritten on each computeOffset call.
     */
    private final Rect tmpRect = new Rect();

    /**
     * The constructor chain shares one LayoutInfo, Measurer and GroupFinder between the
     * SizeCalculator, the GroupFinder and the DecorationHelper.
     */
    public BubbleDecoration(StickyHeaderAdapter adapter) {
        this(adapter, new LayoutInfoImpl(), new Measurer());
    }

    private BubbleDecoration(StickyHeaderAdapter adapter, LayoutInfo layoutInfo, Measurer helper) {
        this(adapter, layoutInfo, helper,
                new SizeCalculator(layoutInfo),
                new GroupFinderImpl(adapter, layoutInfo));
    }

    private BubbleDecoration(StickyHeaderAdapter adapter, LayoutInfo layoutInfo, Measurer measurer,
                             SizeCalculator drawer, GroupFinder positionFinder) {
        this(adapter, drawer, layoutInfo, measurer, positionFinder,
                new DecorationHelper(adapter, positionFinder, layoutInfo, measurer));
    }

    private BubbleDecoration(
            StickyHeaderAdapter adapter,
            SizeCalculator drawer,
            LayoutInfo layoutInfo,
            Measurer measurer,
            GroupFinder positionFinder,
            DecorationHelper decorator) {

        this.adapter = adapter;
        this.positionFinder = positionFinder;
        this.layoutInfo = layoutInfo;
        this.drawer = drawer;
        this.measurer = measurer;
        this.decorator = decorator;
    }

    /**
     * Reserves the header's full size plus its margins on the leading edge. For example, a header
     * 40 high with top margin 4 and bottom margin 6 gives outRect.top = 50.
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
        return positionFinder.getGroupView(parent, i);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int position = parent.getChildAdapterPosition(view);
        // Views being removed or not yet bound have no adapter position and get no offset.
        if (position == RecyclerView.NO_POSITION) return;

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
        if (childCount <= 0 || adapter.getItemCount() <= 0) return;

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;

            boolean bindHeader = decorator.isStickyHeaderItem(child, layoutInfo.getOrientation(parent), position);

            // Draws both the pinned header of the sticky item and a header above each item that
            // starts a new group.
            if (bindHeader || decorator.hasNewHeader(position, layoutInfo.isReverseLayout(parent))) {
                View groupView = positionFinder.getGroupView(parent, position);
                Rect headerView = rectCache.get(position);
                if (headerView == null) {
                    headerView = new Rect();
                    rectCache.put(position, headerView);
                }
                decorator.initHeaderBounds(headerView, parent, groupView, child, bindHeader);
                // A header at top 0 is left where it is. Others follow the child's animated
                // vertical translation, rounded by +0.5 and truncation (2.6 becomes 3).
                if (headerView.top != 0) {
                    headerView.offset(0, (int) (child.getTranslationY() + 0.5));
                }
                drawer.drawHeader(parent, canvas, groupView, headerView);
            }
        }
    }
}
