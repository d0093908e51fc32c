/*
 * Extends FeedAdapter so that subtitle models get their own view holder, while every other item
 * falls back to the parent. A viewType is matched back to an item by class-name hash, and the
 * first item whose hash equals it decides the holder.
 */
package app.titles

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.about.ui.AboutNavSubtitleUiModel
import app.common.AndroidUtils
import app.home.FeedAdapter

class TitleAdapter : FeedAdapter() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemX = items[position]
        // If the holder is not a TitleViewHolder, the subtitle item is left unbound.
        if (itemX is AboutNavSubtitleUiModel) {
            (holder as? TitleViewHolder)?.bind(itemX)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (val itemX = items.find { AndroidUtils.classNameHashCode(it) == viewType }) {
            is AboutNavSubtitleUiModel -> TitleViewHolder.create(parent)
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }
}
