package drag;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts and stops dragging a row of a reorderable list.
 */
public interface DragStartListener {

    void startDrag(RecyclerView.ViewHolder viewHolder);

    void stopDrag();
}
