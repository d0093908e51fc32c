/*
 * Builds the content view of a popup that lists trackers. It inflates the layout, adds one bound
 * TrackerViewHolder row per tracker, and wires the close button, the optional trackers-list button
 * and each row to the caller's callbacks. Tapping a row navigates to that tracker's destination
 * when it has one and then calls onDismiss, so the popup closes after every row tap. Showing and
 * dismissing the popup is left to the caller.
 */
package app.trackers.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import app.resources.R
import app.trackers.uimodel.Tracker

object TrackersPopup {
    fun createView(
        activity: Activity,
        analyticsTitle: String,
        trackers: MutableList<Tracker>,
        showTrackersButton: Boolean,
        onDismiss: () -> Unit,
        onTrackersList: () -> Unit
    ): View {
        // The view is inflated with no parent, and the caller attaches it where it is shown.
        val view =
            LayoutInflater.from(activity)
                .inflate(R.layout.ui_list_trackers_popup_content, null, false) as ViewGroup

        val list = view.findViewById<ViewGroup>(R.id.ni_trackers)
        val close = view.findViewById<View>(R.id.item_close_button)
        val trackersButton = view.findViewById<View>(R.id.item_trackers)

        trackersButton.isVisible = showTrackersButton
        close.setOnClickListener { onDismisClick(onDismiss, it) }
        trackersButton.setOnClickListener(
            View.OnClickListener { view: View -> onTrackersListClick(onTrackersList, view) })

        // Rows are added by hand, in list order. An empty tracker list leaves the container empty.
        for (tracker in trackers) {
            val viewHolder = TrackerViewHolder.create(list)
            viewHolder.bind(
                tracker,
                true,
                activity,
                analyticsTitle
            )

            list.addView(viewHolder.itemView)

            viewHolder.itemView.setOnClickListener(
                View.OnClickListener { view: View ->
                    onTrackerClick(
                        tracker,
                        onDismiss,
                        activity,
                        analyticsTitle,
                        view
                    )
                })
        }

        return view
    }

    private fun onDismisClick(callback0: () -> Unit, view: View) {
        callback0.invoke()
    }

    private fun onTrackersListClick(callback0: () -> Unit, view: View) {
        callback0.invoke()
    }

    /**
     * Navigation happens only for a non-null destination. The dismiss callback runs in both cases.
     */
    private fun onTrackerClick(
        tracker: Tracker,
        callback0: () -> Unit,
        activity: Activity,
        analyticsTitle: String,
        view: View
    ) {
        val event = tracker.destination
        if (event != null) {
            TrackersNavigator.navigate(activity, analyticsTitle, event)
        }

        callback0.invoke()
    }
}
