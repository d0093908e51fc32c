package dragdrop

import androidx.recyclerview.widget.RecyclerView

/**
 * The adapter side of drag-and-drop: the touch helper asks it where a row may go and tells it
 * about moves and swipes.
 */
interface ItemTouchAdapter {

    fun canDropOver(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean

    fun onSwiped(position: Int)

    /**
     * Moves the row at [fromPosition] to [toPosition]; false when the move is refused.
     */
    fun onMove(fromPosition: Int, toPosition: Int): Boolean
}
