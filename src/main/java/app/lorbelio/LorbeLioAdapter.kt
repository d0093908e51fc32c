/*
 * Feeds a RecyclerView from the UiModel rows given to setItems. Each row's view type is a hash of
 * its class name, and onCreateViewHolder picks the holder by finding an item in the current list
 * with that hash. Agreement rows bind to AgreementViewHolder and spacing rows to ProgressHolder.
 * On recycle, holders that implement Callback get onTriggered.
 */
package app.lorbelio

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.AndroidUtils
import listitem.SpacingItem
import listitem.UiModel
import app.ui.holder.ProgressHolder
import app.ui2.Callback
import com.ralnoto.tracker.legacy.utils.Logger2

open class LorbeLioAdapter(private val viewModel: LorbeLioViewModel) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = emptyList<UiModel>()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return AndroidUtils.classNameHashCode(items[position])
    }

    /**
     * This only replaces the list reference and sends no change notification to the RecyclerView.
     */
    fun setItems(list: List<UiModel>) {
        items = list
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, pos: Int) {
        // Safe casts mean that a holder of the wrong type is skipped without binding.
        when (val model = items[pos]) {
            is AgreementUiModel -> {
                (holder as? AgreementViewHolder)?.bind(viewModel, model)
            }
            is SpacingItem -> {
                (holder as? ProgressHolder)?.bind(model.startMargin, model.endMargin, model.visible)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, pos: Int): RecyclerView.ViewHolder {
        // The second parameter carries the view type, not a position. The first item whose class
        // hash equals it decides the holder, so two AgreementUiModel rows share one hash and one
        // lookup.
        val model = items.firstOrNull { AndroidUtils.classNameHashCode(it) == pos }

        return when (model) {
            is AgreementUiModel -> AgreementViewHolder.Factory.create(parent)
            is SpacingItem -> ProgressHolder.Factory.create(parent)
            else -> {
                // This branch is reached when no current item has the requested hash or its class
                // is unsupported; it returns a ProgressHolder, so creation still yields a holder.
                Logger2.logInfo("LorbeLioRecyclerViewAdapter: Unsupported ui model")
                ProgressHolder.Factory.create(parent)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? Callback)?.onTriggered()
    }
}
