package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.CounterSyncTask

class DrawerIndexesSyncWorker(context: Context, workerParameters: WorkerParameters) : RxWorker(context, workerParameters) {

    /**
     * The Pair payload is discarded. Zero or multiple emissions, or any error, end the work as
     * failure without a retry.
     */
    override fun createWork(): io.reactivex.Single<Result> =
        CounterSyncTask().sync()
            .singleOrError()
            .map(ResultMapper::toSuccess)
            .onErrorReturn { Result.failure() }

    private object ResultMapper {
        fun toSuccess(
            @Suppress("UNUSED_PARAMETER") it: Pair<Int, Int>
        ): ListenableWorker.Result = ListenableWorker.Result.success()
    }

}
