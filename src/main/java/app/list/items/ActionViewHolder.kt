/*
 * Fills an inflated action row from an ActionItem, so that tapping anywhere on the row runs the
 * item's action.
 */
package app.list.items

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ResourceIds2

class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val iconView: ImageView = itemView.findViewById(ResourceIds2.sectionActionItemIcon)
    private val titleView: TextView = itemView.findViewById(ResourceIds2.sectionActionItemTitle)
    private val chevronView: ImageView = itemView.findViewById(ResourceIds2.sectionActionItemChevron)

    fun bind(item: ActionItem) {
        // The listener is replaced on each bind, so a recycled row runs the action of the item it
        // now shows, with the clicked view's context.
        itemView.setOnClickListener { v -> item.action(v.context) }
        // A null icon clears any image left from a previous item.
        iconView.setImageDrawable(item.icon)
        titleView.text = item.title
    }
}
