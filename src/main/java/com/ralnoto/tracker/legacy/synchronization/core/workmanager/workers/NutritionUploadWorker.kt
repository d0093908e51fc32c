/*
 * Uploads nutrition data as background work. The NutritionSyncer is built once per worker and
 * reads the "interactive" flag at construction. createWork subscribes to its observe stream and
 * maps one Unit to success and anything else to failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.NutritionSyncer
import io.reactivex.Single

class NutritionUploadWorker(
        context: Context,
        workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    private val uploadAction = NutritionSyncer(inputData.getBoolean("interactive", false))

    override fun createWork(): Single<Result> {
        return uploadAction.observe()
                .singleOrError()
                .map { UploadResultMapper.toSuccess(it) }
                .onErrorReturn { failureResult(it) }
    }

    /**
     * Stopping the work disposes the syncer held in uploadAction, which is the same instance
     * createWork subscribed to.
     */
    override fun onStopped() {
        uploadAction.dispose()
    }

    private fun failureResult(it: Throwable) = Result.failure()

    private object UploadResultMapper {
        fun toSuccess(it: Unit) = Result.success()
    }
}
