/*
 * Builds a RecyclerView holder for a title row: create inflates title_item, sets the title text
 * once from the TitleItem and wraps the view. With no bind method, a reused holder keeps the title
 * it was created with. If the layout lacks title_tv, ?.run skips setting the text.
 */
package app.ranking.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.DrawableRes2
import app.resources.IdRes
import listitem.TitleItem

class TitleViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup, titleUiModel: TitleItem): TitleViewHolder {
            val titleView =
                LayoutInflater.from(parent.context).inflate(DrawableRes2.title_item, parent, false)
            titleView.findViewById<TextView>(IdRes.title_tv)?.run {
                text = titleUiModel.title
            }
            return TitleViewHolder(titleView)
        }
    }
}
