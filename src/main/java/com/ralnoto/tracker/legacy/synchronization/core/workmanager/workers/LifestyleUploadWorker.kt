/*
 * Uploads lifestyles with one LifestyleSync built per worker from the "interactive" input flag.
 * createWork subscribes to its sync stream, and onStopped disposes the same instance.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import app.sync.LifestyleSync
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single

class LifestyleUploadWorker(
    context: Context,
    workerParameters: WorkerParameters): RxWorker(context, workerParameters) {

    /**
     * inputData is readable here because the parameters were already handed to RxWorker's
     * constructor; a missing key yields false.
     */
    private val lifestylesUploadAction = LifestyleSync(inputData.getBoolean("interactive", false))

    /**
     * The stream must emit exactly one Unit; any other count, or an error, gives failure.
     */
    override fun createWork(): Single<Result> = lifestylesUploadAction.sync()
        .singleOrError()
        .map(SuccessResultMapper::mapToSuccess)
        .onErrorReturn(::toFailureResult)

    /**
     * Forwards a stop from WorkManager to the upload action, alongside RxWorker disposing its own
     * subscription.
     */
    override fun onStopped() {
        lifestylesUploadAction.dispose()
    }

    private object SuccessResultMapper {
        fun mapToSuccess(it: Unit) = ListenableWorker.Result.success()
    }

    private fun toFailureResult(it: Throwable) = ListenableWorker.Result.failure()
}
