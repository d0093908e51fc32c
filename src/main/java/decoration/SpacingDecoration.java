package decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps the given space, in pixels, around every row, half of it on each side, so neighbouring
 * rows are a full space apart.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int half;

    public SpacingDecoration(Context context, int spacingPx) {
        this.half = spacingPx / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(half, half, half, half);
    }
}
