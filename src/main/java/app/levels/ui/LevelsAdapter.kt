/*
 * Adapter for level rows, holding the list, the selected level and the click callback as public
 * mutable fields. Setting those fields does not notify the adapter by itself. onBindViewHolder
 * sizes each row, binds it and then sets its edge margins. A lone item fills the parent's width;
 * otherwise each row is set to 72 percent via setWidthPercent. onLevelClicked is read only in
 * onCreateViewHolder, so a callback assigned later reaches only holders created after that.
 */
package app.levels.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.AndroidUtils
import app.goals.ui3.LayoutIds
import app.goals4.GoalLevelUiModel
import app.ui2.setWidthPercent

class LevelsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A named no-op, so rows created before a callback is set ignore clicks instead of failing.
     */
    private object NoopIntHandler : (Int) -> Unit {
        override fun invoke(p1: Int) {
            /* noop */
        }
    }

    var items: List<GoalLevelUiModel> = emptyList()

    var selectedLevel: Int? = null

    var onLevelClicked: (Int) -> Unit = NoopIntHandler

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (items.size == 1) {
            holder.itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            holder.itemView.setWidthPercent(72)
        }
        // The cast holds because onCreateViewHolder only ever creates LevelViewHolder.
        val vh = holder as LevelViewHolder
        vh.bind(items[position], selectedLevel)

        applyEdgeMargins(position, holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LayoutInflater.from(parent.context)
            .inflate(LayoutIds.levelItem, parent, false)
            .let { LevelViewHolder(it, onLevelClicked) }
    }

    /**
     * The first item's start margin and the last item's end margin are 0dp, every other edge is
     * 8dp; with one item, both 0dp edges apply to it.
     */
    private fun applyEdgeMargins(position: Int, holder: RecyclerView.ViewHolder) {
        // Example with three items: position 0 gets 0dp start and 8dp end, position 1 gets 8dp on
        // both sides, and position 2 gets 8dp start and 0dp end.
        val startPx = if (position == 0) AndroidUtils.dpToPxInt(0) else AndroidUtils.dpToPxInt(8)
        val endPx =
            if (position == items.size - 1) AndroidUtils.dpToPxInt(0) else AndroidUtils.dpToPxInt(8)

        (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginStart =
            startPx

        (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd =
            endPx
    }
}
