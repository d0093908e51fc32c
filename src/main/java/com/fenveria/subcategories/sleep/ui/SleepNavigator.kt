/*
 * Maps a SleepDestination to the screen it opens from a host activity: manual entry, the sleep
 * detail screen, or connection settings. Only the connections route uses analyticsTitle, which it
 * stores with the host's class in a TrackingState passed to SettingsConnectionsActivity.
 */
package com.fenveria.subcategories.sleep.ui

import android.app.Activity
import android.content.Intent
import com.ralnoto.tracker.legacy.activities.MeSleepActivity
import com.ralnoto.tracker.legacy.activities.SettingsConnectionsActivity
import com.ralnoto.tracker.legacy.activities.SleepManualEntryActivity
import com.ralnoto.tracker.legacy.features.analytics.TrackingState

object SleepNavigator {

    /**
     * Compares by equality against the three singleton objects. Each subclass declared below has
     * its own branch, so every current destination starts a screen.
     */
    fun navigate(hostActivity: Activity, analyticsTitle: String, destination: SleepDestination) {
        if (destination == SleepDestination.ManualEntryDestination) {
            SleepManualEntryActivity.launch(hostActivity)
        } else if (destination == SleepDestination.MeSleepDestination) {
            val intent = Intent(hostActivity, MeSleepActivity::class.java)
            hostActivity.startActivity(intent)
        } else if (destination == SleepDestination.ConnectionsDestination) {
            val trackingState = TrackingState()
            // javaClass is the host's runtime class, so any subclass of the host records itself
            // rather than a parent.
            trackingState.setRootActivity(hostActivity.javaClass)
            trackingState.setScreenTitle(analyticsTitle)
            SettingsConnectionsActivity.start(
                hostActivity,
                false,
                trackingState
            )
        }
    }

    sealed class SleepDestination {
        object ManualEntryDestination : SleepDestination()
        object MeSleepDestination : SleepDestination()
        object ConnectionsDestination : SleepDestination()
    }
}
