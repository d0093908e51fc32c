package app.work

import android.content.Context
import app.scheduling.Task2

/**
 * A backend that runs scheduled tasks (WorkManager in this app). TaskScheduler hands every new
 * task to the first registered scheduler and cancellations to all of them.
 */
interface Scheduler {

    /** Queues the task: once when its period is 0, otherwise repeating every period seconds. */
    fun enqueue(context: Context, taskConfig: Task2)

    /** Cancels the queued work tagged with the tag (a task type). */
    fun cancelByTag(context: Context, tag: String)

    /** Cancels all queued work of this scheduler. */
    fun cancelAll(context: Context)
}
