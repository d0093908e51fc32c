/*
 * Refreshes leaders through LeadersSource as background work. Its observe() stream must yield
 * exactly one FollowerResult, which maps to success; an error, an empty stream or a second item
 * maps to failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import app.sync.LeadersSource
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.FollowerResult
import io.reactivex.Single

class LeadersSyncWorker(context: Context, workerParameters: WorkerParameters) :
    RxWorker(
        context, workerParameters
    ) {

    /**
     * A new LeadersSource is built on each run of createWork.
     */
    override fun createWork(): Single<Result> = LeadersSource()
        .observe()
        .singleOrError()
        .map(SuccessResultMapper::mapToSuccess)
        .onErrorReturn(::toFailureResult)

    private object SuccessResultMapper {
        // The FollowerResult is discarded; only its arrival matters.
        fun mapToSuccess(it: FollowerResult) = ListenableWorker.Result.success()
    }

    private fun toFailureResult(it: Throwable) = ListenableWorker.Result.failure()
}
