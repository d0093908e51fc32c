/*
 * Shows a tracking-choice dialog each time one of two view-model signals fires. It then sends the
 * chosen action either to the view model or to a connections settings screen. bindViewModel
 * observes both LiveData streams with the activity as lifecycle owner, so the observers stop with
 * it. In each dialog, the primary action calls the view model with the level selected at click
 * time, and the secondary action opens the tracking screen. Closing a dialog without choosing an
 * action re-enables the connect button. Both dialogs share one cancelled flag captured by their
 * lambdas.
 */
package app.tracking.ui2

import android.content.Intent
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import app.goals.dialog.GoalTrackersDialog
import app.goals.ui3.ResIds
import app.goals.ui3.ViewIds
import app.ui2.TemplateFormatter
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.track.StepTrackerService
import org.parceler.Parcels

class TrackingLinkPresenter(
    private val activity: AppCompatActivity,
    private val getSelectedLevel: () -> Int?
) {

    private fun openTrackingScreen() {
        val screenTitle = activity.getString(ResIds.page_analytics_title)
        // A missing intent or extra gives an empty key rather than null.
        val goalKey = activity.intent?.getStringExtra("goalKey") ?: ""
        // The goal key is passed to the formatter paired with the name "key".
        val formattedScreenTitle = TemplateFormatter.format(screenTitle, "key".to(goalKey))
        // The state carries the activity class and the formatted title, and is wrapped with
        // Parceler so it can travel as an intent extra.
        val trackingState = TrackingState().apply {
            setRootActivity(activity.javaClass)
            this.screenTitle = formattedScreenTitle
        }

        val openDevicesIntent = Intent(activity, SettingsConnectionsActivity::class.java).apply {
            putExtra("OPEN_DEVICES_TABS", false)
            putExtra("tracking state", Parcels.wrap(trackingState))
            putExtra(
                "HIDE_BOTTOM_NAVIGATION_KEY",
                true
            )
        }
        // The result comes back to the activity's onActivityResult under this request code.
        activity.startActivityForResult(openDevicesIntent, 257)
    }

    fun bindViewModel(viewModel: GoalDetailsViewModel) {
        val connectAppBtn = activity.findViewById<Button>(ViewIds.connectAppButton)
        // Stays true only when a dialog is dismissed without choosing an action
        var cancelled = true

        // Every emission builds and shows a new dialog; the goal title extra may be null.
        viewModel.notifyDialogLiveData.observe(activity, Observer {
            val joinText = activity.getString(ResIds.enable_stepcounter_link)
            GoalTrackersDialog.newInstance(
                activity.intent.getStringExtra("goalTitle"),
                StepTrackerService.hasStepSensor()
            )
                .setPrimaryAction(joinText) {
                    // The flag is cleared before the action runs, so the dismiss callback leaves
                    // the button unchanged if it runs after this action.
                    cancelled = false
                    viewModel.startStepTracking(activity, getSelectedLevel())
                }
                .setSecondaryAction {
                    cancelled = false
                    openTrackingScreen()
                }
                .setDismissAction {
                    if (cancelled) {
                        connectAppBtn.isEnabled = true
                    }
                    // The flag is reset so the next dialog again counts as cancelled until an
                    // action is chosen.
                    cancelled = true
                }
                .show(activity.supportFragmentManager, GoalTrackersDialog::class.java.simpleName)
        })
        viewModel.permissionDialogLiveData.observe(activity, Observer {
            val joinText = activity.getString(ResIds.track_with_app_link)
            GoalTrackersDialog.newInstance(
                activity.intent.getStringExtra("goalTitle")
            )
                .setPrimaryAction(joinText) {
                    cancelled = false
                    // getSelectedLevel is read here at click time, so it may return null if no
                    // level is selected.
                    viewModel.joinGoal(getSelectedLevel())
                }
                .setSecondaryAction {
                    cancelled = false
                    openTrackingScreen()
                }
                .setDismissAction {
                    if (cancelled) {
                        connectAppBtn.isEnabled = true
                    }
                    cancelled = true
                }
                .show(activity.supportFragmentManager, GoalTrackersDialog::class.java.simpleName)
        })
    }
}
