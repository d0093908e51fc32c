/*
 * Shows the wheel screen's sections in a RecyclerView, one holder kind per UI model class. The
 * view type is a hash of the item's class name. onCreateViewHolder maps that hash back to a class
 * by finding a matching item in the current list. onBindViewHolder then binds by item class, using
 * a safe cast of the holder. setItems must be called before the list is laid out, because view
 * types are resolved against the stored items.
 */
package app.ui.injection

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.AndroidUtils
import fm.WheelErrorUiModel
import fm.WheelUiModel
import app.ui.holder.ProgressHolder
import app.comparison.model.HsComparisonUiModel
import app.ui.hscomparison.ItemViewHolder
import brand.BrandTheme
import com.ralnoto.tracker.shared.features.sections.wheel.ui.ErrorViewHolder
import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelScreenLauncher
import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelViewHolder2
import listitem.SpacingItem
import listitem.UiModel
import ui.revelation.HsRevelationGoodToKnowUiModel
import ui.revelation.HsRevelationViewHolder

class WheelSectionAdapter(
    private val brandManager: BrandTheme,
    private var activity: Activity,
    private val wheelNavigator: WheelScreenLauncher
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<UiModel> = emptyList()

    /**
     * Only swaps the list reference; no change notification is issued in this method.
     */
    fun setItems(items: List<UiModel>) {
        this.items = items
    }

    override fun getItemCount(): Int = items.size

    /**
     * Items of the same class share one view type, so their holders can be reused across
     * positions.
     */
    override fun getItemViewType(position: Int): Int {
        return AndroidUtils.classNameHashCode(items[position])
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when {
            // Safe casts mean a holder of an unexpected kind is left unbound rather than throwing.
            item is SpacingItem -> (holder as? ProgressHolder)?.bind(item.startMargin, item.endMargin, item.visible)

            item is WheelUiModel -> (holder as? WheelViewHolder2)?.bind(activity, item, brandManager, wheelNavigator)

            // Only the brand theme and false are passed; the error model's own data is not used
            // when binding.
            item is WheelErrorUiModel -> (holder as? ErrorViewHolder)?.bindBrandCurve(brandManager, false)

            item is HsRevelationGoodToKnowUiModel -> (holder as? HsRevelationViewHolder)?.bind(item)

            item is HsComparisonUiModel -> (holder as? ItemViewHolder)?.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Needs at least one item of the requested class in the current list. With none, item is
        // null and the else branch throws.
        val item = items.firstOrNull { AndroidUtils.classNameHashCode(it) == viewType }

        return when (item) {
            is SpacingItem -> ProgressHolder.create(parent)

            is WheelUiModel -> WheelViewHolder2.create(parent)

            is WheelErrorUiModel -> ErrorViewHolder.create(parent)

            is HsRevelationGoodToKnowUiModel -> HsRevelationViewHolder.create(parent)

            is HsComparisonUiModel -> ItemViewHolder.create(parent)

            else -> throw NotImplementedError()
        }
    }
}
