/*
 * Runs one sleep sync as background work. SleepsSyncAction gets the "interactive" input flag,
 * false when absent, and its observable must emit exactly one SleepsResult for success; errors, no
 * item or several items all map to failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.SleepsSyncAction
import io.reactivex.Single
import com.ralnoto.tracker.legacy.model.beans.SleepsResult

class SleepSyncWorker(
        context: Context,
        workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    override fun createWork(): Single<Result> {
        return SleepsSyncAction(inputData.getBoolean("interactive", false))
                .createObservable()
                .singleOrError()
                .map { SleepSyncResultMapper.toSuccess(it) }
                .onErrorReturn { failureResult(it) }
    }

    private fun failureResult(it: Throwable) = Result.failure()

    private object SleepSyncResultMapper {
        // The SleepsResult content is ignored, so any single emitted value counts as success.
        fun toSuccess(it: SleepsResult) = Result.success()
    }
}
