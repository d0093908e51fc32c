/*
 * Runs ModelTypeUpdater's sync as WorkManager background work. One emitted Unit reports success;
 * an error, or any other number of emissions, reports failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import app.sync.ModelTypeUpdater
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single

/**
 * Updates the notification token
 */
class NotificationTokenUpdateWorker(
    context: Context,
    workerParameters: WorkerParameters
): RxWorker(context, workerParameters) {

    /**
     * A fresh ModelTypeUpdater is created per run. There is no onStopped override, so stopping
     * relies on RxWorker disposing the subscription.
     */
    override fun createWork(): Single<Result> = ModelTypeUpdater().sync()
        .singleOrError()
        .map(SuccessResultMapper::mapToSuccess)
        .onErrorReturn(::toFailureResult)

    private object SuccessResultMapper {
        // The Unit value is ignored; reaching this mapper always means success.
        fun mapToSuccess(it: Unit) = ListenableWorker.Result.success()
    }

    private fun toFailureResult(it: Throwable) = ListenableWorker.Result.failure()

}
