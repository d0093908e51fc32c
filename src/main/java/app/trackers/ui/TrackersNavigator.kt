/*
 * Routes tracker UI destinations to the connections settings screen, to a per-service screen
 * hosted in a back-arrow activity, or to a centred popup listing trackers. navigate dispatches on
 * the destination. The popup's tracker-list action calls navigate again, opening settings and then
 * closing the popup. Showing the popup also dims the background and logs a screen event.
 */
package app.trackers.ui

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import analytics.events.ScreenEvent
import app.common.AndroidUtils
import app.core.TrackerApplication
import app.resources.ResourceIdsPrimary
import app.resources.ResourceIdsSecondary
import app.trackers.uimodel.Tracker
import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.utils.ViewUtils

object TrackersNavigator {
    sealed class TrackersDestination {
        /**
         * uiModels may mix item types, and only Tracker entries reach the popup. showHeader is
         * passed on as the flag for the popup's trackers button.
         */
        class PopupDestination(
            val uiModels: List<Any?>,
            val showHeader: Boolean
        ) : TrackersDestination()
        object SettingsDestination : TrackersDestination()
        class ServiceConnect(
            val id: String,
            val name: String,
            val connectedCount: Int
        ) : TrackersDestination()
    }

    /**
     * window is declared before the view so that the dismiss callbacks can capture it. It is
     * assigned once the view exists, and the callbacks read it only when they are invoked.
     */
    private fun showTrackersPopup(activity: Activity, popup: TrackersDestination.PopupDestination, screenTitle: String) {
        var window: PopupWindow? = null
        val view = TrackersPopup.createView(
            activity = activity,
            analyticsTitle = screenTitle,
            trackers = popup.uiModels.filterIsInstance<Tracker>().toMutableList(),
            showTrackersButton = popup.showHeader,
            onDismiss = { window?.dismiss() },
            onTrackersList = {
                navigate(
                    hostActivity = activity,
                    hostActivityTrackingTitle = screenTitle,
                    trackersDestination = TrackersDestination.SettingsDestination
                )
                window?.dismiss()
            }
        )
        // The popup is 70 dp narrower than the real screen width; for example, if 70 dp converts
        // to 210 px on a 1080 px wide screen, the popup is 870 px wide.
        val popupWidth = ViewUtils.getRealScreenSize(activity).x - AndroidUtils.dpToPxInt(70)
        // The last argument makes the popup focusable, so it takes key events such as back while
        // shown.
        window = PopupWindow(view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            elevation = view.elevation
            animationStyle = ResourceIdsSecondary.popupAnimation
        }
        // Anchored to the activity's content view and centred with no offset.
        window.showAtLocation(
            activity.findViewById<ViewGroup>(android.R.id.content),
            Gravity.CENTER, 0, 0
        )
        AndroidUtils.dimBackground(window)
        TrackerApplication.getInstance2().analytics.logEvent(
            ScreenEvent.WOL_TRACKERS_POPUP_CREATED,
            TrackingState.ofRootActivityName(activity.getString(ResourceIdsPrimary.trackersPopupTitle))
        )
    }


    fun navigate(hostActivity: Activity, hostActivityTrackingTitle: String, trackersDestination: TrackersDestination) {
        when {
            // The settings object is matched by equality, while the other two destinations are
            // matched by type.
            trackersDestination == TrackersDestination.SettingsDestination -> {
                SettingsConnectionsActivity.start(hostActivity, false, TrackingState().apply {
                    setRootActivity(hostActivity.javaClass)
                    screenTitle = hostActivityTrackingTitle
                })
            }

            trackersDestination is TrackersDestination.ServiceConnect -> {
                // screen that is opened for the service
                val requestCode = when (trackersDestination.id) {
                    hostActivity.getString(ResourceIdsPrimary.primaryServiceId) -> 43977
                    hostActivity.getString(ResourceIdsPrimary.secondaryServiceId) -> 43981
                    hostActivity.getString(ResourceIdsPrimary.tertiaryServiceId) -> 703743
                    else -> 43980
                }
                // Service id, name and connected count go in the bundle under fixed keys, and an
                // extra flag hides bottom navigation.
                hostActivity.startActivity(
                    ActivityWithArrowBack.createIntent(
                        hostActivity,
                        requestCode,
                        Bundle().apply {
                            putString("bundle_key_service_id", trackersDestination.id)
                            putString("bundle_key_service_name", trackersDestination.name)
                            putInt("bundle_key_services_connected", trackersDestination.connectedCount)
                        },
                    ).apply {
                        putExtra("HIDE_BOTTOM_NAVIGATION_KEY", true)
                    }
                )
            }

            trackersDestination is TrackersDestination.PopupDestination -> {
                showTrackersPopup(
                    activity = hostActivity,
                    popup = trackersDestination,
                    screenTitle = hostActivityTrackingTitle
                )
            }
        }
    }
}
