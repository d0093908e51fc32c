/*
 * Binds a body-values title row: it sets the title, and tapping the menu view opens a MenuPopup
 * with the model's menu items, anchored on that view. The companion inflates the row layout
 * without attaching it, because the RecyclerView attaches item views itself.
 */
package app.ui.body

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.menu.MenuPopup
import app.resources.R
import ui.body.model.BodyTitleUiModel

class BodyTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(bodyTitleUiModel: BodyTitleUiModel) {
        itemView.findViewById<TextView>(R.id.textview_title).text = bodyTitleUiModel.title
        val menuChevron = itemView.findViewById<View>(R.id.imageview_menu)
        itemView.findViewById<TextView>(R.id.imageview_menu).setOnClickListener {
            onChevronClicked(menuChevron, bodyTitleUiModel, it)
        }
    }

    private fun onChevronClicked(menuChevron: View, bodyTitleUiModel: BodyTitleUiModel, clickedView:View) {
        // itemView is cast to ViewGroup, so the row layout's root must be a ViewGroup.
        MenuPopup.show(itemView.context, itemView as ViewGroup, menuChevron, bodyTitleUiModel.menuItems)
    }

    companion object BodyTitleViewHolderFactory {
        fun create(parent: ViewGroup): BodyTitleViewHolder {
            return BodyTitleViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_body_values_title,
                    parent,
                    false
                )
            )
        }
    }
}
