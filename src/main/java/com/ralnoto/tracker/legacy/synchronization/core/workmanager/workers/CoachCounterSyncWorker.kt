/*
 * Runs the coach counter task as a WorkManager job and reports success when it yields exactly one
 * count.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.CoachCounterTask

class CoachCounterSyncWorker(
    context: Context,
    workerParameters: WorkerParameters,
) : RxWorker(context, workerParameters) {

    override fun createWork(): io.reactivex.Single<Result> =
        CoachCounterTask()
            .execute()
            .map(ResultMapper::toSuccess)
            .singleOrError()
            .onErrorReturn { Result.failure() }

    /**
     * The Int is dropped, so a count of 0 still means success; failure covers only errors and
     * empty or repeated emissions.
     */
    private object ResultMapper {
        fun toSuccess(
            @Suppress("UNUSED_PARAMETER") it: Int
        ) = ListenableWorker.Result.success()
    }
}
