/*
 * Refreshes social counters as background work and reads no input data. CountersSync emits an Int,
 * but the count is discarded: any single value reports success, while an error or a stream without
 * exactly one value reports failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.CountersSync
import io.reactivex.Single

class SocialCounterSyncWorker(
        context: Context,
        workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    override fun createWork(): Single<Result> {
        return CountersSync().sync()
                .singleOrError()
                .map { SocialCounterResultMapper.toSuccess(it) }
                .onErrorReturn { failureResult(it) }
    }

    private fun failureResult(it: Throwable) = Result.failure()

    private object SocialCounterResultMapper {
        fun toSuccess(it: Int) = Result.success()
    }
}
