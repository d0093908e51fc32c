/*
 * Uses the same action row layout as ActionHolder, but a click passes a fixed deeplink string to
 * an IntentResolver instead of running a caller's lambda.
 */
package app.ui.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.IntentResolver
import app.resources.DrawableRes2
import app.resources.IdRes

/**
 * This holder provides solution for simple actions with fixed message.
 */
class ActionRowHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object Factory {
        fun create(parent: ViewGroup): ActionRowHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(DrawableRes2.actionItemLayout, parent, false)
            return ActionRowHolder(view)
        }
    }

    fun bind(title: String?, deeplink: String?, deeplinkingResolver: IntentResolver) {
        itemView.findViewById<TextView>(IdRes.actionTitleTv).text = title
        // The listener is set even when deeplink is null, so the row still takes clicks, but a
        // null deeplink leads to no resolve call.
        itemView.setOnClickListener { deeplink?.let { deeplinkingResolver.resolve(itemView.context, deeplink, null, true, false) } }
    }
}
