/*
 * An ItemTouchHelper consults this callback at each stage of a drag. getMovementFlags decides per
 * row whether a drag may begin at all. canDropOver and onMove hand each candidate target and each
 * step of the move to the adapter by adapter position. onSelectedChanged and clearView tell a
 * DragItemHolder when it is picked up and dropped. Rows that are not a DragItemHolder are
 * draggable whenever the adapter is in edit mode.
 */
package drag;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the rows of a {@link DraggableAdapter} be dragged in any direction while the adapter is in
 * edit mode. Drags are started by the host, not by a long press.
 */
public class DragTouchCallback extends ItemTouchHelper.Callback {

    private static final int DRAG_FLAGS =
            ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;

    private final DraggableAdapter adapter;

    public DragTouchCallback(DraggableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // No adapter or edit mode off means no drag flags, so ItemTouchHelper refuses to start a
        // drag for that row.
        boolean draggable = adapter != null && adapter.isEditMode()
                && (!(viewHolder instanceof DragItemHolder) || ((DragItemHolder) viewHolder).canDrag());
        return makeMovementFlags(draggable ? DRAG_FLAGS : 0, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean canDropOver(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder current,
                               @NonNull RecyclerView.ViewHolder target) {
        return adapter.canDropOver(current, target);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // Positions are read at each step, so they reflect earlier steps of the same drag;
        // returning true makes ItemTouchHelper treat the row as moved and keep dragging from its
        // new place.
        return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.removeAt(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only the drag state is forwarded; on the idle state viewHolder is null and the
        // instanceof check skips it.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof DragItemHolder) {
            ((DragItemHolder) viewHolder).onSelected();
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragItemHolder) {
            ((DragItemHolder) viewHolder).onDragCleared();
        }
    }
}
