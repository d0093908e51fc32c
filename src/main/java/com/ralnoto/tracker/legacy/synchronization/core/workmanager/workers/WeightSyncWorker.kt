/*
 * Runs the weight sync task as a WorkManager job, passing it the "interactive" input flag. The one
 * WeightsResult the task emits is discarded and reported as success, and any error is reported as
 * failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.WeightsResult
import io.reactivex.Single
import app.sync.SyncWeightsTask

class WeightSyncWorker(context: Context, params: WorkerParameters) : RxWorker(context, params) {

    override fun createWork(): Single<Result> {
        val interactive = inputData.getBoolean("interactive", false)

        // A new task is created on each run, so no state carries over between runs.
        val task = SyncWeightsTask(interactive)
        return task.execute()
            .singleOrError()

            .map(WeightSyncSuccessMapper::toSuccessResult)
            .onErrorReturn(::toFailureResult)
    }

    private object WeightSyncSuccessMapper {
        fun toSuccessResult(@Suppress("UNUSED_PARAMETER") it: WeightsResult): Result {
            return Result.success()
        }
    }

    private fun toFailureResult(@Suppress("UNUSED_PARAMETER") it: Throwable): Result {
        return Result.failure()
    }
}
