/*
 * Feeds the goals RecyclerView from items, a list the caller replaces directly. Spacing
 * placeholders and completed goals each get their own holder type, and the click callback and
 * image loader are handed to the goal holders.
 */
package goals.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.AndroidUtils
import app.imageloading.ImageLoader
import app.ui.holder.ProgressHolder
import app.ui2.Callback
import listitem.SpacingItem
import listitem.UiModel

class GoalsAdapter(
    private val imageDownloadService: ImageLoader,
    private val onGoalClicked: (id: String, title: String?) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()  {

    var items: List<UiModel> = emptyList()
    override fun getItemCount(): Int = items.size

    /**
     * The view type is a hash of the item's class name. onCreateViewHolder looks for the first
     * item whose class gives that hash and builds the matching holder.
     */
    override fun getItemViewType(position: Int): Int = AndroidUtils.classNameHashCode(items[position])

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (item) {
            is SpacingItem -> {
                (holder as? ProgressHolder)?.bind(item.startMargin, item.endMargin, item.visible)
            }
            is CompletedGoalUiModel -> {
                (holder as? CompletedGoalViewHolder)?.bind(item, imageDownloadService)
            }
            else -> TODO()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = items.firstOrNull { AndroidUtils.classNameHashCode(it) == viewType }
        return when (item) {
            is SpacingItem -> {
                ProgressHolder.create(parent)
            }
            is CompletedGoalUiModel ->
                CompletedGoalViewHolder.create(parent, onGoalClicked)
            else -> TODO()
        }
    }

    /**
     * Holders that implement Callback, such as CompletedGoalViewHolder, get onTriggered here,
     * which cancels their pending image load.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? Callback)?.onTriggered()
    }
}
