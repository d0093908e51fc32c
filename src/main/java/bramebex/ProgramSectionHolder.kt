/*
 * Holds a section row that contains its own horizontal RecyclerView of programs. The constructor
 * makes the inner list horizontal and gives it a ProgramsAdapter built with the image loader and
 * click callback. bind then passes the section's programs to that adapter and redraws the whole
 * inner list.
 */
package bramebex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.imageloading.ImageLoader
import app.programs.presentation.ProgramsAdapter
import app.programs.ui.ProgramsCollectionUiModel
import app.ui2.Callback

class ProgramSectionHolder(view: View, imageDownloadService: ImageLoader, onProgramClicked: (String) -> Unit)
    : RecyclerView.ViewHolder(view), Callback {
    private val programsView: RecyclerView = view.findViewById(R.id.cyvoTiaRv)

    /**
     * The cast needs the layout to give cyvoTiaRv a LinearLayoutManager; any other manager, or
     * none, makes construction throw.
     */
    init {
        (programsView.layoutManager as LinearLayoutManager).orientation = LinearLayoutManager.HORIZONTAL
        programsView.adapter = ProgramsAdapter(imageDownloadService, onProgramClicked)
    }

    fun bind(uiModel: ProgramsCollectionUiModel) {
        (programsView.adapter as? ProgramsAdapter)?.setItems(uiModel.programs)
        // This is a full refresh after the new items are set, with no per-item change tracking
        // here.
        programsView.adapter?.notifyDataSetChanged()
    }

    companion object ProgramSectionFactory {
        fun create(parent: ViewGroup, imageDownloadService: ImageLoader, onProgramClicked: (String) -> Unit) = ProgramSectionHolder(
                LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_programs_section, parent, false),
                imageDownloadService,
                onProgramClicked
        )
    }
}
