/*
 * Shows a fixed SessionListUiModel where every row is a SessionViewHolder. Each holder is bound to
 * the item at its position together with the brand theme, image loader and host activity. The list
 * arrives through the constructor and is never changed here, and the view type is ignored.
 */
package app.eventlist

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.imageloading.ImageLoader
import sessions.SessionListUiModel
import brand.BrandTheme
import ui.viewholders.SessionViewHolder

class EventListAdapter(
    private val uiModels: SessionListUiModel,
    private val brandManager: BrandTheme,
    private val imageDownloadService: ImageLoader,
    private val parentActivity: Activity
) : RecyclerView.Adapter<SessionViewHolder>() {

    override fun getItemCount(): Int = uiModels.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SessionViewHolder {
        return SessionViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: SessionViewHolder, position: Int) {
        holder.bind(
            model = uiModels.items[position],
            brandManager = brandManager,
            imageDownloadService = imageDownloadService,
            activity = parentActivity
        )
    }

    override fun onViewRecycled(holder: SessionViewHolder) {
        super.onViewRecycled(holder)
        // Called on each holder as it is recycled, after the base class handling.
        holder.onTriggered()
    }
}
