/*
 * Turns a Task2 into WorkManager work: a period of 0 enqueues a one-time request, any other value
 * a periodic one repeating every period seconds. Both kinds get the same network rule, the same
 * input data from buildInputData and a tag equal to the task type, so cancelByTag with that type
 * cancels either kind.
 */
package app.work

import android.content.Context

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import app.scheduling.Task2
import app.sync2.resolveWorkerClass

import java.util.concurrent.TimeUnit

class WorkSchedulerImpl(context: Context) : Scheduler {

    private val workManager: WorkManager = WorkManager.getInstance(context)

    override fun enqueue(context: Context, taskConfig: Task2) {
        // Tasks flagged valid wait for a connected network; others may run offline.
        val networkType = if (taskConfig.isValid) NetworkType.CONNECTED else NetworkType.NOT_REQUIRED

        if (taskConfig.period == 0) {
            // one-time task
            val work =
                OneTimeWorkRequest.Builder(taskConfig.resolveWorkerClass())
                    .setInputData(buildInputData(taskConfig))
                    .setConstraints(
                        Constraints.Builder().setRequiredNetworkType(networkType).build()
                    )
                    .addTag(taskConfig.type)
                    .addTag("IMMEDIATE")
                    .build()

            // APPEND_OR_REPLACE queues this request after any unfinished work with the same name,
            // or starts a fresh chain if that work failed or was cancelled.
            workManager.enqueueUniqueWork(
                taskConfig.type + "_IMMEDIATE",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                work
            )
        } else {
            // WorkManager raises intervals below its 15-minute minimum to that minimum, so short
            // periods do not run as often as given.
            val work =
                PeriodicWorkRequest.Builder(
                    taskConfig.resolveWorkerClass(),
                    taskConfig.period.toLong(),
                    TimeUnit.SECONDS
                )
                    .setInputData(buildInputData(taskConfig))
                    .setConstraints(
                        Constraints.Builder().setRequiredNetworkType(networkType).build()
                    )
                    .addTag(taskConfig.type)
                    .addTag("PERIODIC")
                    .build()

            // Named by the type alone, so re-enqueueing a type cancels its current periodic work
            // and starts the new schedule.
            workManager.enqueueUniquePeriodicWork(
                taskConfig.type,
                ExistingPeriodicWorkPolicy.REPLACE,
                work
            )
        }
    }

    override fun cancelByTag(context: Context, tag: String) {
        workManager.cancelAllWorkByTag(tag)
    }

    override fun cancelAll(context: Context) {
        workManager.cancelAllWork()
    }

    private fun buildInputData(taskConfig: Task2): Data {
        Data.Builder().apply {
            putBoolean("interactive", taskConfig.isInteractive)
            putInt("PERIOD", taskConfig.period)
            (taskConfig.extras["MESSAGE_ID"] as String?)?.let {
                putString("MESSAGE_ID", it)
            }
            (taskConfig.extras["MARKDOWN_TARGET"] as String?)?.let {
                putString("MARKDOWN_TARGET", it)
            }
            return build()
        }
    }

    companion object
}
