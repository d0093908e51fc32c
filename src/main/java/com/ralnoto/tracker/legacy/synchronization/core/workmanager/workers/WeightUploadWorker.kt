/*
 * Uploads weights through the sync task's observable in the background, passing it the
 * "interactive" flag taken from the input data. A single emission is reported as success and any
 * error as failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single
import app.sync.WeightSyncTask

class WeightUploadWorker(context: Context, params: WorkerParameters) : RxWorker(context, params) {

    override fun createWork(): Single<Result> {
        // The flag defaults to false if the key is absent.
        val interactive = inputData.getBoolean("interactive", false)

        val task = WeightSyncTask(interactive)
        return task.getSyncObservable()
            .singleOrError()

            .map(WeightUploadSuccessMapper::toSuccessResult)
            .onErrorReturn(::toFailureResult)
    }

    private object WeightUploadSuccessMapper {
        fun toSuccessResult(@Suppress("UNUSED_PARAMETER") it: Unit): Result {
            return Result.success()
        }
    }

    private fun toFailureResult(@Suppress("UNUSED_PARAMETER") it: Throwable): Result {
        return Result.failure()
    }
}
