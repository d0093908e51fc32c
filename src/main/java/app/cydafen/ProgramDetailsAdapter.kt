/*
 * Turns a list of UiModel items into RecyclerView rows for program details. Each model's
 * classNameHashCode serves as its view type. onCreateViewHolder maps that number back to a holder
 * by looking for a model with the same value in the current list. onBindViewHolder then binds
 * content and session models to their holders.
 */
package app.cydafen

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.imageloading.ImageLoader
import partner.PartnerContentViewHolder
import partner.PartnerSessionViewHolder
import partner.SessionsEmptyViewHolder
import app.ui.holder.ProgressHolder
import brand.BrandTheme
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.utils.Logger2
import app.items.model.HeaderItemModel
import app.items.model.PartnerContentUiModel
import app.items.model.PartnerSessionUiModel
import listitem.UiModel
import viewtype.classNameHashCode

class ProgramDetailsAdapter(
    private val imageDownloadService: ImageLoader,
    private val analytics: AnalyticsTracker,
    private val brandManager: BrandTheme
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Every position-based callback indexes into this list, so positions are valid only within its
     * current size.
     */
    private var items: List<UiModel> = emptyList()

    override fun getItemCount() = items.size

    /**
     * onCreateViewHolder receives only this number, so it must be able to find a model with the
     * same value in items.
     */
    override fun getItemViewType(position: Int): Int = items[position].classNameHashCode

    fun setItems(newItems: List<UiModel>) {
        this.items = newItems
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val uiModel: UiModel = items.get(position)
        // If the holder is of another type, the as? cast yields null and the row stays unbound.
        // Header models and any other types get no bind call here.
        if (uiModel is PartnerContentUiModel) {
            (holder as? PartnerContentViewHolder)?.bind(uiModel, imageDownloadService)
        } else if (uiModel is PartnerSessionUiModel) {
            (holder as? PartnerSessionViewHolder)?.bind(uiModel, imageDownloadService, analytics)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The holder is chosen from the first model that produced this view type.
        val item: UiModel? = items.firstOrNull { it.classNameHashCode == viewType }
        return when (item) {
            is PartnerContentUiModel -> PartnerContentViewHolder.create(parent)
            is PartnerSessionUiModel -> PartnerSessionViewHolder.create(parent, brandManager)
            is HeaderItemModel -> SessionsEmptyViewHolder.create(parent)
            else -> {
                Logger2.logInfo("ProgramDetailsAdapter: Unsupported ui model")
                return ProgressHolder.create(parent)
            }
        }
    }
}
