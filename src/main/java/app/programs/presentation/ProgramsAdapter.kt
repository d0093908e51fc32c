/*
 * Feeds program card models into a RecyclerView, creating a program card holder or a placeholder
 * holder for each item. View types come from classNameHashCode of each item, and
 * onCreateViewHolder turns a type back into a holder by finding a current item with the same hash.
 * Binding tells both kinds of holder whether the list has exactly one item. Recycled holders that
 * implement Callback get onTriggered.
 */
package app.programs.presentation

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.classNameHashCode
import app.imageloading.ImageLoader
import bramebex.CardPlaceholderHolder
import bramebex.ProgramCardHolder
import app.programs.ui.ProgramUiModel
import app.programs.ui.ProgramUiModel.AvailableProgram
import app.programs.ui.ProgramUiModel.Empty
import app.ui2.Callback

class ProgramsAdapter(
    private val imageDownloadService: ImageLoader,
    private val onProgramClicked: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<ProgramUiModel> = emptyList()

    override fun getItemViewType(position: Int): Int = items[position].classNameHashCode()

    /**
     * This only swaps the list; callers must notify the adapter themselves, or the RecyclerView
     * keeps showing the old items.
     */
    fun setItems(items: List<ProgramUiModel>) {
        this.items = items
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A lone item is flagged so the card or placeholder can take a single-item, full-width
        // layout.
        val isSingle = items.size == 1
        when (val item = items[position]) {
            is AvailableProgram -> (holder as? ProgramCardHolder)?.bind(item, imageDownloadService, isSingle, onProgramClicked)
            is Empty -> (holder as? CardPlaceholderHolder)?.setFullWidth(isSingle)
        }
    }

    // The view type is derived from the item's class, so look up an item of that type
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (items.firstOrNull { it.classNameHashCode() == viewType } as ProgramUiModel) {
        is AvailableProgram -> ProgramCardHolder.create(parent)
        is Empty -> CardPlaceholderHolder.create(parent)
    }

    /**
     * Holders implementing Callback are told when they are recycled, so they can release work
     * started during bind.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? Callback)?.onTriggered()
    }
}
