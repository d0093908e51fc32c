package drag;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose rows can be reordered while it is in edit mode.
 */
public interface DraggableAdapter {

    boolean isEditMode();

    void onEditModeChanged(boolean editing);

    /** Keeps the order the user made. */
    void commitEdit();

    /** Moves a row; false when the move is refused. */
    boolean onItemMove(int from, int to);

    /** False when the dragged row may not be dropped over the target. */
    boolean canDropOver(RecyclerView.ViewHolder current, RecyclerView.ViewHolder target);

    /** A row was swiped away. */
    default void onItemDismiss(int position) {
    }

    default void onItemSwiped(int position) {
        onItemDismiss(position);
    }

    default void removeAt(int position) {
        onItemSwiped(position);
    }
}
