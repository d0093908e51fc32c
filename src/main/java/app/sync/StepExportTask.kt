/*
 * Turns the step count gathered since the last export into a background walk workout and uploads
 * it. The span runs from the stored start timestamp to the stored end timestamp. The start may be
 * moved forward a day, and the end may be clamped, so the span stays plausible for the step count.
 * After an export, the current total becomes the new zero point and the start timestamp is reset
 * to now. Any exception is logged and swallowed, so the Observable still completes.
 */
package app.sync

import app.core.TrackerApplication
import app.screens.ScreenSizeConfig
import app.workout.WorkoutHelper
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.Logger2
import java.util.Calendar
import java.util.Date
import kotlin.math.ceil
import kotlin.math.min

class StepExportTask(private val respectCooldown: Boolean) : SyncTask {

    companion object {}

    override fun execute(): Observable<Unit> = Observable.fromCallable { runExport(this) }

    /**
     * Despite its name, this returns the end of the day that contains millis, as set by
     * DateUtils2.setToEndOfDay.
     */
    private fun toDayStart(millis: Long) = DateUtils2.setToEndOfDay(Calendar.getInstance().also {
        it.timeInMillis = millis })
        .time

    // A span is plausible when it allows at most three steps per second
    private fun isReasonableTimespan(steps: Int, spanMillis: Long): Boolean {
        // Both sides are whole seconds and integer division truncates. For 300 steps the limit is
        // ceil(100.0) = 100, so 100000 ms passes and 99999 ms (99 s) fails.
        return spanMillis / 1000 >= ceil(steps / 3.0).toLong()
    }

    // Moves the start to the following day if the remaining span is still plausible
    private fun adjustStart(steps: Int, start: Long, end: Long): Long {
        val dayEnd = toDayStart(start)
        // Only spans that cross midnight are considered. The day boundary is tried when the time
        // left after it still passes isReasonableTimespan.
        if (dayEnd < end) {
            val nextDayStart = dayEnd + 1
            if (isReasonableTimespan(steps, end - nextDayStart)) {
                return nextDayStart
            }
        }
        return start
    }

    private fun runExport(task: StepExportTask) = task.exportSteps(task.respectCooldown)

    private fun exportSteps(respectCooldown: Boolean) {
        try {
            val settings = TrackerApplication.getInstance2().settings
            val totalSteps = settings.stepsCount
            val newSteps = totalSteps - settings.zeroStepsCount
            // When the new step count is not strictly between the configured minimum and maximum,
            // nothing is exported and no settings change.
            if (newSteps <= ScreenSizeConfig.getInstance().minSteps || newSteps >= ScreenSizeConfig.getInstance().maxSteps) {
            } else {
                val lastExport = settings.stepsStartTimestamp
                val sinceLastExport = System.currentTimeMillis() - lastExport
                // Export at most every five minutes unless the cooldown is ignored
                if (lastExport > 0 && (sinceLastExport > 300000 || !respectCooldown)) {
                    var endMillis = settings.stepsEndTimestamp
                    val startMillis = adjustStart(newSteps, lastExport, endMillis)
                    val startDate = Date(startMillis)
                    if (!isReasonableTimespan(newSteps, endMillis - startMillis)) {
                        Logger2.logDebug("!isReasonableTimespan")
                        // An implausible span is cut to end at the end of the start's day, and
                        // never later than now.
                        endMillis = min(toDayStart(startMillis), System.currentTimeMillis())
                    }
                    val endDate = Date(endMillis)
                    try {
                        Logger2.logDebug("exportSteps: " + newSteps + " " + startDate + "-" + endDate + "ms values" + startMillis + "-" + endMillis)
                    } catch (e: Throwable) {
                        Logger2.logException(e)
                    }
                    // The exported steps become the new zero point, and the next window starts now.
                    settings.stepsStartTimestamp = System.currentTimeMillis()
                    settings.zeroStepsCount = totalSteps
                    WorkoutHelper.saveBackgroundWalk(newSteps, startDate, endDate)
                    WorkoutHelper.uploadWorkouts(false)
                }
            }
        } catch (e: Exception) {
            Logger2.logException(e)
        }
    }
}
