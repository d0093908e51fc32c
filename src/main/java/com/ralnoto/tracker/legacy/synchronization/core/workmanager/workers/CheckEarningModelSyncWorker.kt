/*
 * Runs the earning model check in the background and turns its single Boolean into a WorkManager
 * Result.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.EarningModelCheck
import io.reactivex.Single

class CheckEarningModelSyncWorker(
    private val context: Context,
    params: WorkerParameters
) : RxWorker(context, params) {
    /**
     * The Boolean is ignored, so true and false both give success; only an error, or other than
     * exactly one emission, gives failure.
     */
    override fun createWork(): Single<Result> =
        EarningModelCheck(context)
            .execute()
            .singleOrError()
            .map(ResultMapper::toSuccess)
            .onErrorReturn { Result.failure() }

    private object ResultMapper {
        fun toSuccess(
            @Suppress("UNUSED_PARAMETER") it: Boolean
        ) = ListenableWorker.Result.success()
    }
}
