/*
 * Uploads heart-rate data through one HeartrateSyncer held for the worker's lifetime. That
 * instance produces the work's single result and receives cancel() when WorkManager stops the
 * worker.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import app.sync.HeartrateSyncer
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single

/**
 * Upload HR data asynchronously
 */
class HeartRatesUploadWorker(
    context: Context,
    workerParameters: WorkerParameters): RxWorker(context, workerParameters) {

    /**
     * Held as a field rather than created inside createWork, so onStopped reaches the same
     * instance whose sync is running.
     */
    private val heartRatesUploadAction = HeartrateSyncer()

    override fun createWork(): Single<Result> = heartRatesUploadAction.sync()
        .singleOrError()
        .map(SuccessResultMapper::mapToSuccess)
        .onErrorReturn(::toFailureResult)

    /**
     * Called on cancellation or lost constraints. RxWorker disposes its own subscription, and
     * cancel() is also forwarded to the uploader.
     */
    override fun onStopped() {
        heartRatesUploadAction.cancel()
    }

    private object SuccessResultMapper {
        fun mapToSuccess(it: Unit) = ListenableWorker.Result.success()
    }

    private fun toFailureResult(it: Throwable) = ListenableWorker.Result.failure()
}
