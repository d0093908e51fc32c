/*
 * Base RecyclerView adapter whose subclasses supply the item list. The item count and view types
 * both come from that list, and recycled holders that implement Callback get triggered.
 */
package app.obvevel.ui

import androidx.recyclerview.widget.RecyclerView
import app.common.AndroidUtils
import app.ui2.Callback

abstract class BaseWellbeingListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract var items: List<listitem.UiModel>

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The view type is the number AndroidUtils.classNameHashCode gives for the item.
        // Subclasses receive that same number as viewType when creating holders.
        return AndroidUtils.classNameHashCode(items[position])
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        // Runs after the base recycling step. Holders that are not Callback get no further
        // handling.
        if (holder is Callback) {
            holder.onTriggered()
        }
    }
}
