/*
 * Shows a mixed list of UiModel items in a RecyclerView and picks a holder type from each model's
 * runtime class. updateItems is the only way to replace the list: it diffs the old list against
 * the new one, swaps the list, then sends change events that drive onCreateViewHolder and
 * onBindViewHolder. Each item's view type is its classNameHashCode value, and onCreateViewHolder
 * turns a type back into a holder by looking for a current item with that value. The brand theme,
 * image loader and intent resolver given at construction are passed to the holders that bind
 * campaign data.
 */
package app.feed

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.campaign.ui.CampaignViewHolder
import app.campaign.ui.CampaignViewHolder2
import app.campaign.ui.FilterChipsViewHolder
import app.campaign.ui.PointsBalanceViewHolder
import app.campaign.ui.PointsTitleViewHolder
import app.campaign.ui.SectionHeaderViewHolder
import app.campaign.ui.SpecialSectionViewHolder
import app.campaign.ui.TextViewHolder
import app.campaign.ui.YearSectionViewHolder
import app.core.IntentResolver
import app.imageloading.ImageLoader
import app.points.ui.CampaignCategoryTitleUiModel
import app.points.ui.CampaignMonthlyUiModel
import app.points.ui.CampaignWeeklyUiModel
import app.points.ui.CampaignYearlyItemUiModel
import app.points.ui.EarningHeaderUiModel
import app.points.ui.FrequencyFilterUiModel
import app.points.ui.FrequencyUiModel
import app.points.ui.PointsExpiryUiModel
import app.points.ui.SpecialsUiModel
import app.ui.holder.ProgressHolder
import app.ui2.Callback
import brand.BrandTheme
import com.ralnoto.tracker.legacy.utils.Logger2
import listitem.SpacingItem
import listitem.TitleItem
import listitem.UiModel
import app.common.classNameHashCode

open class FeedAdapter constructor(
    private val brandManager: BrandTheme,
    private val deeplinkingResolver: IntentResolver,
    private val imageDownloadService: ImageLoader
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The current lambda is handed to holders at bind time, so reassigning it only reaches rows
     * bound afterwards; the default does nothing.
     */
    var onHeaderClick: () -> Unit = {}
    var onItemClick: (FrequencyUiModel?) -> Unit = {}

    var items: List<UiModel> = emptyList()
        private set

    override fun getItemCount() = items.size

    /**
     * onCreateViewHolder reverses this key by recomputing classNameHashCode on current items, so
     * two model classes giving the same value would both get the holder of whichever appears
     * first.
     */
    override fun getItemViewType(position: Int): Int = items[position].classNameHashCode()

    fun updateItems(updatedUiModels: List<UiModel>) {
        try {
            val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                // Contents equality reuses the equals check, so an item that changed is treated as
                // a removal plus an insertion rather than as a changed row.
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = areItemsTheSame(oldItemPosition, newItemPosition)
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) = items[oldItemPosition] == updatedUiModels[newItemPosition]
                override fun getNewListSize(): Int = updatedUiModels.size
                override fun getOldListSize(): Int  = items.size
            })
            // Set after calculateDiff, which still reads the old list through items, and before
            // dispatch, so the create and bind calls that dispatch triggers see the new list.
            items = updatedUiModels
            diffResult.dispatchUpdatesTo(this)
        } catch (e: Throwable) {
            Logger2.logException(e)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Safe casts skip binding when the holder does not match; the TextViewHolder,
        // YearSectionViewHolder and SpecialSectionViewHolder branches use plain casts, which throw
        // instead. Models of other types are left unbound.
        when (item) {
            is EarningHeaderUiModel -> (holder as? PointsBalanceViewHolder)?.bind(item, onHeaderClick)
            is FrequencyFilterUiModel -> (holder as? FilterChipsViewHolder)?.bind(brandManager, item, onItemClick)
            is CampaignWeeklyUiModel -> (holder as? CampaignViewHolder2)?.bind(brandManager,item, imageDownloadService, deeplinkingResolver)
            is TitleItem -> (holder as? PointsTitleViewHolder)?.titleTextView?.text = item.title
            is CampaignMonthlyUiModel -> (holder as? CampaignViewHolder)?.bind(brandManager, item, imageDownloadService, deeplinkingResolver)
            is CampaignCategoryTitleUiModel -> (holder as TextViewHolder).bind(item)
            is CampaignYearlyItemUiModel -> (holder as YearSectionViewHolder).bind(brandManager, item, imageDownloadService, deeplinkingResolver)
            is SpecialsUiModel -> (holder as SpecialSectionViewHolder).bind(brandManager, item, imageDownloadService, deeplinkingResolver)
            is SpacingItem -> (holder as? ProgressHolder)?.bind(item.startMargin, item.endMargin, item.visible)
            is PointsExpiryUiModel -> (holder as? SectionHeaderViewHolder)?.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // If no current item yields viewType, the else branch falls back to ProgressHolder.
        return when (items.firstOrNull { it.classNameHashCode() == viewType }) {
            is EarningHeaderUiModel -> PointsBalanceViewHolder.create(parent)
            is FrequencyFilterUiModel -> FilterChipsViewHolder.create(parent)
            is CampaignWeeklyUiModel -> CampaignViewHolder2.create(parent)
            is TitleItem -> PointsTitleViewHolder.create(parent)
            is CampaignMonthlyUiModel -> CampaignViewHolder.create(parent)
            is CampaignCategoryTitleUiModel -> TextViewHolder.create(parent)
            is CampaignYearlyItemUiModel -> YearSectionViewHolder.create(parent)
            is SpecialsUiModel -> SpecialSectionViewHolder.create(parent)
            is SpacingItem -> ProgressHolder.create(parent)
            is PointsExpiryUiModel -> SectionHeaderViewHolder.create(parent)
            else -> ProgressHolder.create(parent)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Holders that implement Callback get onTriggered each time they are recycled.
        super.onViewRecycled(holder)
        (holder as? Callback)?.onTriggered()
    }
}
