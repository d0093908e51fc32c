package dragdrop

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row that the user can drag to another place.
 */
abstract class DraggableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Whether this row may be dragged, or dropped onto, now.
     */
    abstract fun isDraggable(): Boolean

    /**
     * Called when a drag or swipe of this row has ended.
     */
    abstract fun onClearView()

    /**
     * Starts dragging this row.
     */
    abstract fun startDrag()
}
