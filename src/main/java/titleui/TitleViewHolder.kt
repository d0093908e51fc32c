/*
 * RecyclerView holder for a title row. create inflates the title layout with the parent for layout
 * params but does not attach it, because RecyclerView attaches views itself, and the constructor
 * looks up the TextView once for reuse.
 */
package titleui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.programs3.R

class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleView: TextView = itemView.findViewById(R.id.titleTv)

    companion object {

        fun create(parent: ViewGroup): TitleViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val mealListItemView = layoutInflater.inflate(R.layout.title_item_layout, parent, false)
            return TitleViewHolder(mealListItemView)
        }
    }
}
