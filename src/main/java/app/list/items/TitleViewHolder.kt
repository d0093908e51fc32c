/*
 * Holds the header row's text view, looked up once when the holder is created, and sets its text
 * from a TitleItem on each bind.
 */
package app.list.items

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ResourceIds2

class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleView: TextView = itemView.findViewById(ResourceIds2.sectionTitleTv)

    fun bind(item: TitleItem) {
        titleView.text = item.title
    }
}
