/*
 * Runs the blood pressure sync task as a WorkManager job. It reports success only when the task's
 * stream emits exactly one item.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single
import app.sync.BloodPressureSyncTask

class BloodPressureSyncWorker(
        context: Context,
        workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {


    override fun createWork(): Single<Result> {
        // A missing "interactive" input counts as false.
        val interactive = inputData.getBoolean("interactive", false)
        return BloodPressureSyncTask(interactive)
                .sync()
                .singleOrError()
                .map<Result> {
                    // The emitted value is ignored. An error, or an empty or multi-item stream
                    // caught by singleOrError, becomes failure.
                    Result.success()
                }
                .onErrorReturn { Result.failure() }
    }
}
