/*
 * RecyclerView adapter for promotion cards and spacing rows. Each view type is the hash of the
 * item's class name, and onCreateViewHolder maps a type back to a holder by finding an item of
 * that class. onBindViewHolder picks the binding by item type and skips holders of the wrong kind.
 * Recycled holders that implement Callback get onTriggered, which lets BrandCardViewHolder dispose
 * its image load.
 */
package ui.brandcard

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.classNameHashCode
import app.imageloading.ImageLoader
import app.promotion.PromotionUiModel
import app.ui.holder.ProgressHolder
import app.ui2.Callback
import brand.BrandTheme
import listitem.SpacingItem
import listitem.UiModel

class BrandCardAdapter(private val brandManager: BrandTheme, private val imageDownloadService: ImageLoader) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<UiModel> = emptyList()
    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].classNameHashCode()
    }

    /**
     * This replaces the list without any notify call, so refreshing the view is left to the
     * caller.
     */
    fun setItems(items: List<UiModel>) {
        this.items = items
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        if (item is PromotionUiModel) {
            (holder as? BrandCardViewHolder)?.bind(
                brandManager,
                item, imageDownloadService
            )
        } else if (item is SpacingItem) {
            (holder as? ProgressHolder)?.run {
                val spacingItem = item as SpacingItem
                bind(spacingItem.startMargin, spacingItem.endMargin, spacingItem.visible)
            }
        }
    }

    // The view type is the item's class hash, so the first item with that type decides the holder.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type that does not match a PromotionUiModel, SpacingItem included, gets a
        // ProgressHolder.
        return if (items.firstOrNull { it.classNameHashCode() == viewType } is PromotionUiModel) {
            BrandCardViewHolder.create(parent)
        } else {
            ProgressHolder.create(parent)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? Callback)?.onTriggered()
    }
}
