/*
 * Starts the step tracking service when step tracking is enabled in settings and no running
 * service with that class name is found. The check and the start happen in one callable, so they
 * run only on subscription.
 */
package app.sync

import android.app.ActivityManager
import android.content.Context
import app.core.AppSettings
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.track.StepTrackerService

class StepTrackerStarter(private val context: Context) : SyncTask {

    private fun isStepServiceRunning(): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // At most 127 running services are listed, and a match is made by class name alone.
        return activityManager.getRunningServices(Byte.MAX_VALUE.toInt()).any {
            it.service.className == StepTrackerService::class.java.name
        }
    }

    private fun startServiceIfIdle(starter: StepTrackerStarter) {
        if (AppSettings.isStepTrackingEnabled() && starter.isServiceStopped()) {
            StepTrackerService.startTracking(starter.context)
        }
    }

    private fun isServiceStopped(): Boolean = !isStepServiceRunning()

    override fun execute(): Observable<Unit> {
        return Observable.fromCallable { startServiceIfIdle(this) }
    }
}
