/*
 * Submits purchases as background work by running a fresh PurchaseSyncTask on each attempt and
 * turning its one-item stream into a WorkManager result.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.PurchaseSyncTask
import io.reactivex.Single

class SubmitPurchasesWorker(
        context: Context, workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    override fun createWork(): Single<Result> {
        // Takes no input data. The stream must emit exactly one Unit to succeed.
        return PurchaseSyncTask()
                .sync()
                .singleOrError()
                .map { SubmitPurchasesResultMapper.toSuccess(it) }
                .onErrorReturn { failureResult(it) }
    }

    /**
     * Every error ends as failure, including the NoSuchElementException or
     * IllegalArgumentException that singleOrError raises for zero or extra items.
     */
    private fun failureResult(it: Throwable) = Result.failure()

    private object SubmitPurchasesResultMapper {
        fun toSuccess(it: Unit) = Result.success()
    }
}
