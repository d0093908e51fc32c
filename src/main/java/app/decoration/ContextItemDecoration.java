/*
 * Reads the theme's listDivider drawable once. One rule, hasDivider, then decides both the space
 * reserved under a row in getItemOffsets and the line painted in onDraw, so gaps and lines stay in
 * step. A row gets a divider only if it has an adapter position, is not the last item, is not a
 * marker holder, and the next row, when laid out, is not a marker. If the theme has no divider
 * drawable, no space is reserved and nothing is drawn.
 */
package app.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider under each row of a vertical list, except under the last row and
 * around rows whose holder is a {@link ViewHolderMarker}.
 */
public class ContextItemDecoration extends RecyclerView.ItemDecoration {

    /** Marks a holder whose row gets no divider, such as a button row. */
    public interface ViewHolderMarker {
    }

    private final Drawable divider;

    public ContextItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    private boolean hasDivider(View child, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(child);
        // NO_POSITION covers rows with no adapter position. With 5 items, positions 0 to 3 pass
        // and position 4, the last, gets no divider.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            return false;
        }
        if (parent.getChildViewHolder(child) instanceof ViewHolderMarker) {
            return false;
        }
        // When the next row is not laid out, or there is no layout manager, it counts as not a
        // marker and the divider is kept.
        View next = parent.getLayoutManager() == null ? null : parent.getLayoutManager().findViewByPosition(position + 1);
        return next == null || !(parent.getChildViewHolder(next) instanceof ViewHolderMarker);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider != null && hasDivider(view, parent, state)) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.setEmpty();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent, state)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY makes the line follow a row while it moves. bottomMargin places
            // it below the row's margin.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(c);
        }
    }
}
