/*
 * Feeds a RecyclerView from a list of UiModel rows, picking a holder class from each row's type
 * and binding article, session and toggle rows. New lists arrive through submitUiModels, which
 * diffs them against the current list and dispatches the changes, so the position lookups in
 * getItemViewType, onCreateViewHolder and onBindViewHolder all read the list swapped in last. The
 * click listener reaches only tabs holders, and only those created after it is set.
 */
package app.program.details

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import brand.BrandTheme
import com.ralnoto.tracker.legacy.utils.Logger2
import app.imageloading.ImageLoader
import listitem.ToggleItem
import listitem.UiModel
import programs3.EmptyViewHolder
import programs3.HeaderViewHolder
import programs3.TabsViewHolder
import ui.selritix.ArticleUiModel
import ui.selritix.EmptySectionUiModel
import ui.selritix.SelriTixStatusSelectorUiModel
import app.ui2.Callback
import app.sessions.PelroLixUiModel
import app.ui.holder.EmptyStateHolder
import app.ui.holder.ProgressHolder
import ui.viewholders.SessionViewHolder
import viewtype.type

open class ProgramDetailsAdapter(private val brandManager: BrandTheme,
                                 private val imageDownloadService: ImageLoader) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced only inside submitUiModels; it starts empty, so no rows show until the first
     * submit.
     */
    private var uiModels = emptyList<UiModel>()
    private var itemClickListener: ((Any) -> Unit)? = null
    private var activity: Activity? = null

    override fun getItemViewType(position: Int): Int = uiModels[position].type

    override fun getItemCount(): Int = uiModels.size

    fun getUiModels() = uiModels

    fun setItemClickListener(listener: ((Any) -> Unit)?) {
        itemClickListener = listener
    }

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun submitUiModels(updatedUiModels: List<UiModel>) {
        try {
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                            // Two status selectors match even when their status differs, so
                            // switching tabs keeps the selector row in place and only the session
                            // rows change: old [header, selector UPCOMING, a, b] against new
                            // [header, selector PAST, c] keeps the first two rows, removes a and b
                            // and inserts c.
                            return uiModels[oldItemPosition] == updatedUiModels[newItemPosition] || uiModels[oldItemPosition] is SelriTixStatusSelectorUiModel && updatedUiModels[newItemPosition] is SelriTixStatusSelectorUiModel
                }

                override fun getOldListSize(): Int {
                    return uiModels.size
                }

                override fun getNewListSize(): Int {
                    return updatedUiModels.size
                }

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    // Reusing the identity check means a matched row is never reported as changed,
                    // so it is not rebound.
                    return areItemsTheSame(oldItemPosition, newItemPosition)
                }
            }).apply {
                // The list is swapped before dispatching so that binds triggered by the dispatch
                // read the new models; if calculateDiff throws, the old list stays and the error
                // is only logged.
                uiModels = updatedUiModels
                dispatchUpdatesTo(this@ProgramDetailsAdapter)
            }
        } catch (throwable: Throwable) {
            Logger2.logException(throwable)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewModel = uiModels[position]
        when (viewModel) {
            is ArticleUiModel -> (holder as? HeaderViewHolder)?.bind(
                    viewModel, brandManager, imageDownloadService
            )
            is PelroLixUiModel -> (holder as? SessionViewHolder)?.bind(
                    viewModel, brandManager, imageDownloadService, activity
            )
            is ToggleItem -> (holder as? EmptyStateHolder)?.hideItem(viewModel.checked)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The first row with a matching type decides the holder, so all rows sharing a type value
        // must be the same class; an unmatched type falls back to a progress holder.
        val viewModel = (uiModels.firstOrNull { it.type == viewType })
        return when (viewModel) {
            is ArticleUiModel -> HeaderViewHolder.create(parent)
            is SelriTixStatusSelectorUiModel -> TabsViewHolder.create(parent, itemClickListener)
            is PelroLixUiModel -> SessionViewHolder.create(parent)
            is EmptySectionUiModel -> EmptyViewHolder.create(parent)
            is ToggleItem -> EmptyStateHolder.create(parent, viewModel.value)
            else -> {
                Logger2.logInfo("ProgramDetailsAdapter: Unsupported ui model")
                ProgressHolder.create(parent)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? Callback)?.onTriggered()
    }
}
