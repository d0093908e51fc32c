/*
 * Shows one regular dashboard item with its icon, title, value and chevron, and reports whether it
 * can be dragged. Its value label joins the group passed in. Each bind decides whether the icon or
 * the whole row receives clicks.
 */
package dashboard

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.dashboard5.DashboardRegularItemUiModel
import com.ralnoto.tracker.shared.common.ui.customViews.SameSizeTextView
import dragdrop.DraggableViewHolder

class ValueItemViewHolder(itemView: View, private val startDragListener: (ValueItemViewHolder) -> Unit, valueLabelsGroup: SameSizeTextView.SizeSyncGroup) : DraggableViewHolder(itemView) {
    /**
     * This is false until the first bind; canDropOver reads it through isDraggable.
     */
    private var draggable: Boolean = false


    init {
        itemView.findViewById<SameSizeTextView>(app.resources.R.id.valueLabelTv).also {
            valueLabelsGroup.register(it)
        }
    }

    override fun isDraggable(): Boolean = draggable

    override fun onClearView() {
    }

    override fun startDrag() {
        startDragListener(this)
    }

    fun bind(uiItemModel: DashboardRegularItemUiModel) {
        // An icon id of 0 means no icon, so the image is cleared.
        val icon = if (uiItemModel.iconResId != 0) itemView.context.getDrawable(uiItemModel.iconResId) else null
        itemView.findViewById<ImageView>(app.resources.R.id.itemDashboardIcon).let {
            it.setImageDrawable(icon)
            itemView.findViewById<TextView>(app.resources.R.id.itemDashboardTitle).text = itemView.context.getString(uiItemModel.titleResId)
            itemView.findViewById<TextView>(app.resources.R.id.valueLabelTv).text = uiItemModel.value
            itemView.findViewById<ImageView>(app.resources.R.id.itemDashboardChevron).visibility = if (uiItemModel.isChevronVisible) View.VISIBLE else View.INVISIBLE
            // Exactly one of icon and row ends up clickable, and that one invokes the click action
            // with the item's id.
            itemView.isClickable = !uiItemModel.isIconClickable
            it.isClickable = uiItemModel.isIconClickable
            if (uiItemModel.isIconClickable) {
                it.setOnClickListener {
                    uiItemModel.onClickAction?.invoke(itemView.context, uiItemModel.id)
                }
            } else
                itemView.setOnClickListener {
                    uiItemModel.onClickAction?.invoke(itemView.context, uiItemModel.id)
                }
        }
        // It is updated on every bind, so a recycled holder reflects its new item.
        draggable = uiItemModel.isDraggable
    }
}
