package drag;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The host of a reorderable list: it starts the drag of a row and gives the scrolling of its
 * parent back when the drag is over.
 */
public interface DragHelper extends DragStartListener {

    void onStartDrag(DragItemHolder viewHolder);

    /** The drag is over: the parent may scroll again. */
    void enableViewPager();

    @Override
    default void startDrag(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof DragItemHolder) {
            onStartDrag((DragItemHolder) viewHolder);
        }
    }

    default void endDrag() {
        enableViewPager();
    }

    @Override
    default void stopDrag() {
        endDrag();
    }

    /** Editing the list ended. */
    default void onEditFinished() {
        endDrag();
    }
}
