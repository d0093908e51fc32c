/*
 * Shows program cards in a RecyclerView, binding each ArticleItemUiModel to a
 * ProgramCardViewHolder with the shared image loader and click callback. Callers assign programs
 * and loading directly, and the adapter itself never calls a notify method.
 */
package programs.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.articles.ui.ArticleItemUiModel
import app.imageloading.ImageLoader
import app.ui2.Callback
import program.ui.ProgramCardViewHolder

class ProgramsAdapter (
    private val imageDownloadService: ImageLoader,
    private val onProgramClicked: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var programs: List<ArticleItemUiModel> = emptyList()

    /**
     * While true, every card bound is passed forceHide.
     */
    var loading: Boolean = false

    override fun getItemCount() = programs.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Exactly one program is drawn at full screen width; with zero or two or more, cards are
        // not stretched.
        val fullWidthCard = programs.size == 1
        when (holder) {
            is ProgramCardViewHolder -> holder.bind(
                uiModel = programs[position],
                fitToScreenWidth = fullWidthCard,
                imageLoader = imageDownloadService,
                onProgramClicked = onProgramClicked,
                forceHide = loading
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type gets a program card holder.
        return when(viewType) {
            else -> ProgramCardViewHolder.create(parent)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? Callback)?.onTriggered()
    }

}
