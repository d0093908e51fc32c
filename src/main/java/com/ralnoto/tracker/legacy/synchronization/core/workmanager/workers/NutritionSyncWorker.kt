/*
 * Runs one nutrition sync as background work and reports its outcome to WorkManager. The
 * "interactive" input flag, false when absent, is passed to NutritionSync, whose stream must yield
 * exactly one NutritionResult for success.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.NutritionSync
import io.reactivex.Single
import com.ralnoto.tracker.legacy.model.beans.NutritionResult

class NutritionSyncWorker(
        context: Context,
        workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    override fun createWork(): Single<Result> {
        return NutritionSync(inputData.getBoolean("interactive", false)).sync()
                .singleOrError()
                .map { NutritionSyncResultMapper.toSuccess(it) }
                .onErrorReturn { failureResult(it) }
    }

    private fun failureResult(it: Throwable) = Result.failure()

    private object NutritionSyncResultMapper {
        fun toSuccess(it: NutritionResult) = Result.success()
    }
}
