/*
 * Shows a fixed list of ListItem in a RecyclerView as two kinds of row: section titles and action
 * rows. getItemViewType picks the kind for a position. onCreateViewHolder inflates the matching
 * layout and holder. onBindViewHolder casts the holder back and fills it. All three must agree on
 * which item maps to which type.
 */
package app.list.items

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.MiscResourceIds

class ItemAdapter(private val items: List<ListItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_TITLE = 0
        private const val VIEW_TYPE_ACTION = 1
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // Any item that is not a TitleItem gets the action type.
        return when (items[position]) {
            is TitleItem -> VIEW_TYPE_TITLE
            else -> VIEW_TYPE_ACTION
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast holds only because getItemViewType gave this position the type whose holder
        // onCreateViewHolder built.
        when (val item = items[position]) {
            is TitleItem -> (holder as TitleViewHolder).bind(item)
            is ActionItem -> (holder as ActionViewHolder).bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_TITLE -> {
                // attachToRoot is false because RecyclerView attaches the row itself; parent is
                // still passed so the layout params resolve.
                val view = inflater.inflate(MiscResourceIds.section_title, parent, false)
                TitleViewHolder(view)
            }
            VIEW_TYPE_ACTION -> {
                val view = inflater.inflate(MiscResourceIds.section_action_item, parent, false)
                ActionViewHolder(view)
            }
            else -> {
                // This is reached only for a type other than the two constants.
                throw IllegalStateException("View type $viewType not supported")
            }
        }
    }
}
