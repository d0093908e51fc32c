/*
 * View holder that inflates the item layout and shows a subtitle model's string resource in a text
 * view found by id.
 */
package app.titles

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.about.ui.AboutNavSubtitleUiModel
import app.res.ids.DetailLayoutIds
import app.res.ids.ItemLayoutIds
import app.ui2.Callback

class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

    companion object Factory {

        fun create(parent: ViewGroup): TitleViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            // The view is inflated without attaching it to parent, because RecyclerView adds it
            // itself.
            val view = layoutInflater.inflate(ItemLayoutIds.itemLayoutId, parent, false)
            return TitleViewHolder(view)
        }
    }

    override fun onTriggered() {
        super.onTriggered()
    }

    fun bind(item: AboutNavSubtitleUiModel) {
        // A null stringRes leaves the text view unchanged, so a recycled holder keeps the text it
        // last showed.
        item.stringRes?.let {
            itemView.findViewById<TextView>(DetailLayoutIds.detailLayoutId).setText(it)
        }
    }
}
