/*
 * Shows a horizontal list of programs inside a row of an outer RecyclerView. create inflates the
 * section layout, the constructor sets the inner recycler's orientation and attaches a
 * ProgramsAdapter, and bind hands new items and the loading flag to that adapter before refreshing
 * it.
 */
package program.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.articles.ui.ArticlesListUiModel
import app.imageloading.ImageLoader
import app.resources.R
import app.ui2.Callback
import programs.ui.ProgramsAdapter

class CyvoTiaViewHolder(view: View, imageDownloadService: ImageLoader, onProgramClicked: (String) -> Unit) :
        RecyclerView.ViewHolder(view),
        Callback {

    private val programsRecycler = view.findViewById<RecyclerView>(R.id.cyvoTiaRv)

    init {
        // The layout must already give cyvoTiaRv a LinearLayoutManager; a missing or different
        // manager makes this cast throw.
        with((programsRecycler.layoutManager as LinearLayoutManager)) {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        programsRecycler.adapter = ProgramsAdapter(imageDownloadService, onProgramClicked)
    }

    fun bind(uiModel: ArticlesListUiModel, loading: Boolean = false) {
        (programsRecycler.adapter as? ProgramsAdapter)?.run {
            programs = uiModel.articles
            this.loading = loading
        }
        // Runs on every bind and redraws all items after programs and loading have been
        // reassigned.
        programsRecycler.adapter?.notifyDataSetChanged()
    }

    companion object {

        fun create(parent: ViewGroup, imageDownloadService: ImageLoader, onArticleClicked: (String) -> Unit): CyvoTiaViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.programs_section, parent, false)
            return CyvoTiaViewHolder(view, imageDownloadService, onArticleClicked)
        }
    }
}
