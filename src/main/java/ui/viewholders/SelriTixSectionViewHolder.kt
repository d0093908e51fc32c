/*
 * Hosts a nested RecyclerView of sessions inside one outer list row. The inner list is found once
 * when the holder is built, and each bind gives it a new EventListAdapter built from the supplied
 * session models, theme, image loader and activity.
 */
package ui.viewholders

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.eventlist.EventListAdapter
import app.imageloading.ImageLoader
import app.resources.R
import sessions.SessionListUiModel
import brand.BrandTheme

class SelriTixSectionViewHolder(private val containerView: View) : RecyclerView.ViewHolder(containerView) {
    private val sessionsList: RecyclerView = containerView.findViewById(R.id.event_list_rv)

    fun bindSessions(
        uiModels: SessionListUiModel,
        brandManager: BrandTheme,
        imageDownloadService: ImageLoader,
        parentActivity: Activity
    ) {
        // A fresh adapter is made on every bind, replacing any adapter from an earlier bind
        // instead of updating it.
        sessionsList.adapter = EventListAdapter(uiModels, brandManager, imageDownloadService, parentActivity)
    }

    companion object {
        /**
         * Inflated without attaching, since the parent RecyclerView adds the view.
         */
        fun create(parent: ViewGroup) =
            SelriTixSectionViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.program_sessions_section, parent, false))
    }

}
