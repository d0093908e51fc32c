/*
 * Builds and binds the "show more" row of a content list. create inflates content_show_more_item,
 * bind fills the text and hands a tap to NavigationActions.open, and setColor and setMargins
 * restyle the row.
 */
package content

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import contentmodel.ShowMoreUiModel

/**
 * The "show more" link row of a content section; a tap opens its link (see NavigationActions).
 */
class ShowMoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Looked up once per holder, so each rebinding reuses the same view.
     */
    private val textView: TextView = view.findViewById(R.id.contentShowMoreTv)

    fun setColor(color: Int) {
        itemView.setBackgroundColor(color)
    }

    fun setMargins(left: Int, top: Int, right: Int, bottom: Int) {
        // Null params or params without margins leave the row unchanged.
        val params = itemView.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(left, top, right, bottom)
        // Reassigning the params requests a new layout, so the margins take effect.
        itemView.layoutParams = params
    }

    /**
     * title names the section and is sent on as an extra, while item.title is the row's own text.
     */
    fun bind(item: ShowMoreUiModel, activity: Activity, title: String?, intent: Intent?) {
        textView.text = item.title
        // Each bind replaces the listener, so a recycled row opens its newest link.
        itemView.setOnClickListener { NavigationActions.open(activity, title, item.link, intent) }
    }

    companion object {
        @JvmStatic
        fun create(parent: ViewGroup): ShowMoreViewHolder = ShowMoreViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.content_show_more_item, parent, false)
        )
    }
}
