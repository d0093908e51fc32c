/*
 * Feeds a RecyclerView from a list of UiModel items and chooses the holder class from each item's
 * model type. getItemViewType returns the item's classNameHashCode, onCreateViewHolder turns that
 * number back into a model by finding an item in the current list with the same value, and
 * onBindViewHolder copies the item's fields into the holder. Holders that implement Callback are
 * told when they are recycled.
 */
package app.injection

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.challenge.ui.ChallengeItemUiModel
import app.challenge.ui.ChallengeViewHolder
import app.comparison.model.HsComparisonUiModel
import app.ui.hscomparison.ItemViewHolder
import app.minerix.ui.MineRixUiModel
import app.minerix.ui.SummaryViewHolder
import app.timeline2.HsTimelineUiModel
import app.timeline2.TimelineViewHolder
import app.ui.holder.ProgressHolder
import app.ui.holder.TitleHolder
import app.ui2.Callback
import app.wheel.WheelHeaderUiModel
import app.wheel.WheelHeaderViewHolder
import listitem.SpacingItem
import listitem.TitleItem
import listitem.UiModel
import viewtype.classNameHashCode

class ItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not notify the RecyclerView; nothing in this class refreshes the
     * view after a change.
     */
    var items: List<UiModel> = emptyList()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].classNameHashCode
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when {
            // Each branch casts with as?, so a holder of another class is skipped instead of
            // throwing.
            item is SpacingItem -> (holder as? ProgressHolder)?.bind(item.startMargin, item.endMargin, item.visible)
            item is ChallengeItemUiModel -> (holder as? ChallengeViewHolder)?.bind(item)
            item is HsComparisonUiModel -> (holder as? ItemViewHolder)?.bind(item)
            item is TitleItem -> (holder as? TitleHolder)?.titleView?.text = item.title
            item is WheelHeaderUiModel -> (holder as? WheelHeaderViewHolder)?.bind(item)
            else -> {} // No op
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only the first item with a matching value is used. Because the search runs on the live
        // list, that list must still contain an item of this type when the holder is created, or
        // the else branch throws NotImplementedError.
        val item = items.find { number ->
            number.classNameHashCode == viewType
        }
        return when {
            item is SpacingItem -> ProgressHolder.create(parent)
            item is ChallengeItemUiModel -> ChallengeViewHolder.create(parent)
            item is HsComparisonUiModel -> ItemViewHolder.create(parent)
            item is TitleItem  -> TitleHolder.create(parent)
            item is WheelHeaderUiModel -> WheelHeaderViewHolder.create(parent)
            item is MineRixUiModel -> SummaryViewHolder.create(parent)
            item is HsTimelineUiModel  -> TimelineViewHolder.create(parent)
            else -> throw NotImplementedError()
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? Callback)?.onTriggered()
    }
}
