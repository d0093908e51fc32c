package drag;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that can be dragged, told when its drag starts and ends.
 */
public abstract class DragItemHolder extends RecyclerView.ViewHolder {

    protected DragItemHolder(View itemView) {
        super(itemView);
    }

    public boolean canDrag() {
        return true;
    }

    /** The row was picked up. */
    public void onSelected() {
    }

    /** The row was dropped. */
    public void onDragCleared() {
    }
}
