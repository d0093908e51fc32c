/*
 * Shows a list of UI models in a RecyclerView and picks a row holder by model class. Each view
 * type is a hash of the item's class name. Holder creation maps a view type back to the first item
 * with that hash, and binding dispatches on the item's type. Program cards get the image loader
 * and click callback, and spacing items configure a progress holder. When a holder that implements
 * Callback is recycled, it is notified.
 */
package app.programs.ui2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.AndroidUtils
import app.imageloading.ImageLoader
import listitem.SpacingItem
import listitem.UiModel
import bramebex.ProgramCardExtendedHolder
import app.programs.ui.ProgramUiModel
import app.programs.ui3.EmptyItem
import app.ui.holder.ProgressHolder
import app.ui2.Callback
import com.ralnoto.tracker.legacy.utils.Logger2

class ProgramsListAdapter(
    private val imageDownloadService: ImageLoader,
    private val onProgramClick: (programId: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // Items of one class share a view type, so holders are reused only among items of that
        // class.
        return AndroidUtils.classNameHashCode(items[position])
    }

    /**
     * Assigning a new list here does not call any notify method on the adapter.
     */
    var items: List<UiModel> = listOf()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Items of other types, such as the empty item, are not bound to anything.
        when (val ui = items.get(position)) {
            is ProgramUiModel.AvailableProgram ->
                (holder as? ProgramCardExtendedHolder)?.bind(ui, imageDownloadService, onProgramClick)

            is SpacingItem ->
                (holder as? ProgressHolder)?.bind(ui.startMargin, ui.endMargin, ui.visible)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Finds a sample item with this view type in the current list. If none matches, uiModel is
        // null and the else branch logs and falls back.
        val uiModel = items.firstOrNull { viewType == AndroidUtils.classNameHashCode(it) }

        return when (uiModel) {
            is ProgramUiModel.AvailableProgram -> ProgramCardExtendedHolder.create(parent)
            is EmptyItem -> EmptyItemViewHolder.create(parent)
            is SpacingItem -> ProgressHolder.create(parent)
            else -> {
                Logger2.logInfo("ProgramsListRecyclerViewAdapter: Unsupported ui model")
                ProgressHolder.create(parent)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? Callback)?.onTriggered()
    }
}
