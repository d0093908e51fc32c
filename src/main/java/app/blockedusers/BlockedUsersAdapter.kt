/*
 * Renders a mixed list of blocked-user rows, titles and spacing rows in a RecyclerView. Each
 * item's classNameHashCode value serves as its view type. Holder creation looks up the first
 * current item with that value to pick the holder, so items must already hold the new list when
 * holders are created. Recycled holders that implement Callback get onTriggered.
 */
package app.blockedusers

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.classNameHashCode
import app.imageloading.ImageLoader
import app.ranking.ui.TitleViewHolder
import app.ranking.ui.UserViewHolder
import app.ui.holder.ProgressHolder
import app.ui2.Callback
import listitem.SpacingItem
import listitem.TitleItem
import listitem.UiModel

class BlockedUsersAdapter(private val imageDownloadService: ImageLoader): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning this does not notify the adapter; the caller must call a notify method afterwards.
     */
    var items: List<UiModel> = emptyList()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].classNameHashCode()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when {
            item is BlockedUserUiModel -> (holder as? UserViewHolder)?.bind(item, imageDownloadService)
            // Title holders get their text at creation from the matched item, so nothing is
            // rebound here.
            item is TitleItem -> {}
            item is SpacingItem -> (holder as? ProgressHolder)?.bind(
                item.startMargin,
                0,
                item.visible,
                true
            )

            else -> {
                TODO()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
        = items.firstOrNull { it.classNameHashCode() == viewType }.let {
            when {
                it is BlockedUserUiModel -> UserViewHolder.create(parent)
                it is TitleItem -> TitleViewHolder.Companion.create(parent, it)
                it is SpacingItem -> ProgressHolder.factory.create(parent)
                else -> {
                    TODO()
                }
            }
        }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? Callback)?.onTriggered()
    }
}
