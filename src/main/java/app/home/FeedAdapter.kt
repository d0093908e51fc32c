/*
 * Shows a list of UI models in a RecyclerView, choosing a view holder by each item's class. The
 * view type is a hash of the item's class name, and creation finds the first item with that type
 * to pick the holder. Binding casts the holder and passes the shared listener on to link rows.
 */
package app.home

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.about3.AboutNavHeaderUiModel
import app.about3.AboutNavTitleUiModel
import app.common.AndroidUtils
import app.ui.holder.ProgressHolder
import features.about.AboutViewModel
import listitem.SpacingItem
import listitem.UiModel

abstract class FeedAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list triggers no notify call here.
     */
    var items: List<UiModel> = listOf()
    var listener: AboutViewModel? = null

    override fun getItemCount() = items.size
    override fun getItemViewType(position: Int) = AndroidUtils.classNameHashCode(items[position])

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (item) {
            is SpacingItem -> (holder as? ProgressHolder)?.bind(
                item.startMargin,
                item.endMargin,
                item.visible
            )
            is AboutNavTitleUiModel -> (holder as? LinkViewHolder)?.bind(item, listener)
            is AboutNavHeaderUiModel -> (holder as? TextViewHolder)?.bind(item)
            else -> TODO()
        }
    }

    /**
     * Only the matched item's class matters here, so any item of that class selects the same
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (
        val item = items.firstOrNull { AndroidUtils.classNameHashCode(it) == viewType }
    ) {
        is SpacingItem -> ProgressHolder.create(parent)
        is AboutNavTitleUiModel -> LinkViewHolder.create(parent)
        is AboutNavHeaderUiModel -> TextViewHolder.create(parent)
        else -> TODO()
    }
}
