/*
 * Uploads sleep data as background work through a fresh SleepSyncTask on each run, built with the
 * "interactive" input flag (false by default). One Unit from execute() means success, while any
 * error or an empty or multi-item stream means failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.SleepSyncTask
import io.reactivex.Single

class SleepUploadWorker(
        context: Context, workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    override fun createWork(): Single<Result> {
        return SleepSyncTask(inputData.getBoolean("interactive", false))
                .execute()
                .singleOrError()
                .map { SleepUploadResultMapper.toSuccess(it) }
                .onErrorReturn { failureResult(it) }
    }

    private fun failureResult(it: Throwable) = Result.failure()

    private object SleepUploadResultMapper {
        fun toSuccess(it: Unit) = Result.success()
    }
}
