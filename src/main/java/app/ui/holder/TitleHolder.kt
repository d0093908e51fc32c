/*
 * Inflates a title row and exposes its TextView so callers set the title themselves; the class is
 * open for subclasses.
 */
package app.ui.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableRes2
import app.resources.IdRes

open class TitleHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object Factory {
        fun create(parent: ViewGroup): TitleHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(DrawableRes2.titleItemLayout, parent, false)
            return TitleHolder(view)
        }
    }

    /**
     * Looked up once at construction; the layout must contain titleTv.
     */
    val titleView: TextView = view.findViewById(IdRes.titleTv)
}
