/*
 * Inflates the shared action row layout and binds a title plus a click action that is given the
 * row's Context when tapped. The class is open, so subclasses can reuse create's layout and bind.
 */
package app.ui.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableRes2
import app.resources.IdRes

/**
 * The holder is suitable for undermined actions, as context is required to perform use case.
 */
open class ActionHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object Factory {
        fun create(parent: ViewGroup): ActionHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(DrawableRes2.actionItemLayout, parent, false)
            return ActionHolder(view)
        }
    }

    /**
     * Each call replaces the click listener, so a recycled holder runs only the latest action. A
     * null title clears the text.
     */
    fun bind(title: String?, action: (Context) -> Unit) {
        itemView.findViewById<TextView>(IdRes.actionTitleTv).text = title
        itemView.setOnClickListener { action.invoke(itemView.context) }
    }
}
