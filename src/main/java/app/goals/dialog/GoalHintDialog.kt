/*
 * Shows a hint as markdown in a dialog. When an AnalyticsTracker was supplied, it also records a
 * screen event each time the view is created. The hint travels through the arguments bundle, while
 * the tracker is held only as a constructor field.
 */
package app.goals.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import analytics.events.ScreenEvent
import app.goals.ui3.R
import app.ui2.styleDialog
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import markdown.MarkdownUtils

class GoalHintDialog(private val analytics: AnalyticsTracker? = null) : DialogFragment() {
    companion object {
        fun newInstance(hintMessage: String?, analytics: AnalyticsTracker) =
            GoalHintDialog(analytics).apply {
                arguments = Bundle().apply {
                    putString("GOAL_HINT_STRING_EXTRA", hintMessage)
                }
                setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_goal_hint, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreenOpened()
        styleDialog(Gravity.CENTER)

        // A missing or null hint falls back to an empty string, so the message view is still set.
        val goalHint = arguments?.getString("GOAL_HINT_STRING_EXTRA") ?: ""
        MarkdownUtils.setMarkdownText(view.findViewById<TextView>(R.id.dialog_goal_hint_message), goalHint)
        view.findViewById<View>(R.id.dialog_goal_hint_close_button).setOnClickListener { dismiss() }
    }

    /**
     * The safe call makes this a no-op when no tracker was passed. The root activity name and the
     * screen title both come from the same string resource.
     */
    private fun trackScreenOpened() {
        analytics?.trackEvent(
            ScreenEvent.WOL_GOAL_HINT_POPUP_CREATED, TrackingState().apply {
                setRootActivityName(getString(R.string.pref_goals_settings))
                screenTitle = getString(R.string.pref_goals_settings)
            })
    }
}
