/*
 * Shows catalog goals in a RecyclerView with a single GoalViewHolder type, sizing each card from
 * the item count and letting holders that implement Callback react when recycled.
 */
package app.goals.list

import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.recyclerview.widget.RecyclerView
import app.goals.card2.GoalViewHolder
import app.goals4.CatalogGoalUiModel
import app.imageloading.ImageLoader
import app.ui2.Callback
import app.ui2.setWidthPercent

class SimpleGoalsAdapter(
    private val onGoalClicked: (String, String) -> Unit,
    private val imageLoader: ImageLoader
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<CatalogGoalUiModel> = emptyList()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A single item fills the container; with two or more, each card gets 75 through
        // setWidthPercent.
        val containerWidth = if (items.size == 1) MATCH_PARENT else 75
        if (containerWidth == MATCH_PARENT) {
            holder.itemView.layoutParams.width = MATCH_PARENT
        } else {
            holder.itemView.setWidthPercent(containerWidth)
        }
        (holder as GoalViewHolder).bind(items[position])
    }

    /**
     * Every holder is a GoalViewHolder, which is why onBindViewHolder casts without checking.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        GoalViewHolder.create(parent, onGoalClicked, imageLoader)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? Callback)?.onTriggered()
    }

    companion object
}
