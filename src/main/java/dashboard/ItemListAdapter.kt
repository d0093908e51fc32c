/*
 * Backs a dashboard card's grid with a list of ui models, making a value holder for regular items
 * and a text holder for everything else. Drag support comes through ItemTouchAdapter: the touch
 * helper asks canDropOver and onMove, which reorder items in place. A touch-down on a draggable
 * regular item starts the drag through the listener supplied by the owner.
 */
package dashboard

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dashboard5.DashboardRegularItemUiModel
import app.dashboard5.EmptyItemUiModel
import com.ralnoto.tracker.shared.common.ui.customViews.SameSizeTextView
import dragdrop.DraggableViewHolder
import dragdrop.ItemTouchAdapter
import listitem.UiModel
import viewtype.viewTypeOf

class ItemListAdapter(private val startDragListener: (DraggableViewHolder) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchAdapter {
    /**
     * The owning card replaces this list, and so does moveItem; each replacement needs a matching
     * notify call.
     */
    var items: List<UiModel> = emptyList()
    /**
     * A single group is shared by every value holder this adapter creates, so their value labels
     * are registered together.
     */
    private val sizeSyncGroup = SameSizeTextView.SizeSyncGroup()

    private fun moveItem(fromPosition: Int, toPosition: Int) {
        val list = items.toMutableList()
        // Adjacent swaps carry the item to its target and shift the others over. Moving 0 to 2 in
        // [A, B, C] gives [B, A, C], then [B, C, A]. Moving 2 to 0 gives [A, C, B], then [C, A,
        // B].
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                java.util.Collections.swap(list, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                java.util.Collections.swap(list, i, i - 1)
            }
        }
        items = list.toList()
    }

    override fun canDropOver(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean =
            (target as? DraggableViewHolder)?.isDraggable() == true &&
                    (source as? DraggableViewHolder)?.isDraggable() == true

    override fun onSwiped(position: Int) {
        // Swiping is not supported.
    }

    override fun onMove(fromPosition: Int, toPosition: Int): Boolean {
        // Targets at or past the end are refused and return false with no change.
        if (toPosition < items.size) {
            moveItem(fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
            return true
        }
        return false
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = viewTypeOf(items[position])

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val uiItem = items[position]
        when {
            uiItem is DashboardRegularItemUiModel -> {
                if (holder is ValueItemViewHolder) {
                    holder.bind(uiItem)
                }
                // Only regular items get a drag-start touch listener; empty items get none here.
                bindDragListener(holder, uiItem)
            }
            uiItem is EmptyItemUiModel -> {
                if (holder is TextItemViewHolder) {
                    holder.bind(uiItem)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The holder class is picked from the first item with this view type. If none matches, a
        // text holder is made.
        val uiItem = items.firstOrNull { viewTypeOf(it) == viewType }
        return when {
            uiItem is DashboardRegularItemUiModel -> ValueItemViewHolder(LayoutInflater.from(parent.context).inflate(app.resources.R.layout.item_dashboard_value_item, parent, false), startDragListener, sizeSyncGroup)
            else -> TextItemViewHolder(LayoutInflater.from(parent.context).inflate(app.resources.R.layout.item_dashboard_text_item, parent, false))
        }
    }

    private fun bindDragListener(holder: RecyclerView.ViewHolder, uiItem: DashboardRegularItemUiModel) {
        // Starts dragging on touch down without consuming the touch.
        holder.itemView.setOnTouchListener { _, event ->
            if (uiItem.isDraggable && event?.action == MotionEvent.ACTION_DOWN && holder is DraggableViewHolder) {
                startDragListener(holder)
            }
            false
        }
    }
}
