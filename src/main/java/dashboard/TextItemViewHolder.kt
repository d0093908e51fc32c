/*
 * Shows the title string of an empty dashboard item in a single text view.
 */
package dashboard

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dashboard5.EmptyItemUiModel

class TextItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(uiItemModel: EmptyItemUiModel) {
        itemView.findViewById<TextView>(app.resources.R.id.itemDashboardTextView).text = itemView.context.getString(uiItemModel.titleResId)
    }
}
