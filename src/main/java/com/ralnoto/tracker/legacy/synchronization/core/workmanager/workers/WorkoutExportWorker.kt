/*
 * Exports workouts by running the workout sync task once with the "interactive" input flag.
 * Exactly one emitted value yields Result.success(), and any error, including a wrong emission
 * count, yields Result.failure().
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single
import app.sync.WorkoutSyncTask

class WorkoutExportWorker(context: Context, workerParameters: WorkerParameters) : RxWorker(context, workerParameters) {

    override fun createWork(): Single<Result> {
        // The flag is false when the enqueuing request omits the key.
        val interactive = inputData.getBoolean("interactive", false)

        val task = WorkoutSyncTask(interactive)
        return task.execute()
            .singleOrError()

            .map(WorkoutExportSuccessMapper::toSuccessResult)
            .onErrorReturn(::toFailureResult)
    }

    private object WorkoutExportSuccessMapper {
        fun toSuccessResult(@Suppress("UNUSED_PARAMETER") it: Unit): Result {
            return Result.success()
        }
    }

    /**
     * The error is swallowed here, so WorkManager sees a plain failure with no retry.
     */
    private fun toFailureResult(@Suppress("UNUSED_PARAMETER") it: Throwable): Result {
        return Result.failure()
    }
}
