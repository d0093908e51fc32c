/*
 * Shows a list of UiModel items in a RecyclerView, building a different view holder for each kind
 * of item. The view type of each position is the value AndroidUtils.classNameHashCode returns for
 * its item. onCreateViewHolder only receives that number, so it finds a current item that gives
 * the same value and picks the holder from that item's class. submitItems computes a DiffUtil diff
 * against the current list, swaps in the new list and then dispatches the changes.
 */
package ui.article

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.common.AndroidUtils
import app.imageloading.ImageLoader
import app.ui.holder.EmptyStateHolder
import app.ui.holder.ProgressHolder
import app.ui2.Callback
import brand.BrandTheme
import com.ralnoto.tracker.legacy.utils.Logger2
import listitem.ToggleItem
import listitem.UiModel
import ui.selritix.ArticleUiModel
import viewholder.LeadViewHolder

open class ArticleDetailAdapter(
    private val brandManager: BrandTheme,
    private val imageDownloadService: ImageLoader,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<UiModel> = emptyList()
    private var activity: Activity? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return AndroidUtils.classNameHashCode(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The search uses the first item whose value matches. If nothing matches, or the class is
        // not handled here, the else branch logs the case and returns a ProgressHolder.
        return when (val type = items.firstOrNull { AndroidUtils.classNameHashCode(it) == viewType }) {
            is ArticleUiModel -> LeadViewHolder.create(parent)
            is ToggleItem -> EmptyStateHolder.create(parent, type.value)
            else -> {
                Logger2.logInfo("ArticleDetailAdapter: Unsupported ui model")
                return ProgressHolder.create(parent)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val model = items[position]

        // The casts use as?, so when a holder does not match the model's class, binding is skipped
        // silently instead of throwing.
        if (model is ArticleUiModel) {
            (holder as? LeadViewHolder)?.bind(model, imageDownloadService)
        }
        else if (model is ToggleItem) {
            (holder as? EmptyStateHolder)?.hideItem(model.checked)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? Callback)?.onTriggered()
    }

    fun getItems(): List<UiModel> = items

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    /**
     * Submits a list of items to be displayed and handles updates using DiffUtil.
     *
     * @param updatedUiModels The new list of items to be displayed.
     */
    fun submitItems(updatedUiModels: List<UiModel>) {
        try {
            val diffResult: DiffUtil.DiffResult = DiffUtil.calculateDiff(
                object : DiffUtil.Callback() {
                    override fun areItemsTheSame(
                        oldItemPosition: Int,
                        newItemPosition: Int,
                    ): Boolean {
                        // Identity is plain == equality. Because areContentsTheSame reuses this
                        // check, an edited item shows up as a removal plus an insertion, never as
                        // an in-place change.
                        return getItems()[oldItemPosition] == updatedUiModels[newItemPosition]
                    }

                    override fun getOldListSize(): Int {
                        return getItems().size
                    }

                    override fun getNewListSize(): Int {
                        return updatedUiModels.size
                    }

                    override fun areContentsTheSame(
                        oldItemPosition: Int,
                        newItemPosition: Int,
                    ): Boolean {
                        return areItemsTheSame(oldItemPosition, newItemPosition)
                    }
                })
            // The list is replaced only after the diff has read the old list through getItems().
            // It is replaced before dispatch so that the bind calls triggered by dispatchUpdatesTo
            // read the new items.
            this.items = updatedUiModels
            diffResult.dispatchUpdatesTo(this)
        } catch (async: Throwable) {
            // Any throwable is logged and swallowed. If calculateDiff throws, the old list stays
            // in place.
            Logger2.logException(async)
        }
    }
}
