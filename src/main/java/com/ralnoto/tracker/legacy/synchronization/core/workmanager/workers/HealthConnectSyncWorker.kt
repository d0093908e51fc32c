/*
 * Runs HealthConnectSync's sync as WorkManager background work: the stream is narrowed to one
 * value, which becomes success, and any error becomes failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import app.sync.HealthConnectSync
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single

class HealthConnectSyncWorker(
    context: Context,
    params: WorkerParameters
) : RxWorker(context, params) {

    /**
     * Kept so createWork can build HealthConnectSync with the context the worker was constructed
     * with.
     */
    private val appContext = context

    /**
     * Exactly one emission gives success. No emission or several make singleOrError signal an
     * error, so onErrorReturn reports failure instead of asking for a retry.
     */
    override fun createWork(): Single<Result> =
        HealthConnectSync(appContext)
            .sync()
            .singleOrError()
            .map(SuccessResultMapper::mapToSuccess)
            .onErrorReturn(::toFailureResult)

    private object SuccessResultMapper {
        fun mapToSuccess(it: Unit) = ListenableWorker.Result.success()
    }

    private fun toFailureResult(it: Throwable) = ListenableWorker.Result.failure()
}
