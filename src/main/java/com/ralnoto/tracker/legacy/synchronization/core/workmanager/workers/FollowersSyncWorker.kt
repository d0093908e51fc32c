/*
 * Runs the pending followers source as a WorkManager job and maps one emitted FollowerResult to
 * success.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.PendingFollowersSource
import com.ralnoto.tracker.legacy.model.beans.FollowerResult

class FollowersSyncWorker(context: Context, workerParameters: WorkerParameters) : RxWorker(context, workerParameters) {

    /**
     * observe() must emit exactly one item and then complete; zero, two or more items, or an
     * error, all become failure, and the result's contents are never inspected.
     */
    override fun createWork(): io.reactivex.Single<Result> =
        PendingFollowersSource()
            .observe()
            .singleOrError()
            .map(ResultMapper::toSuccess)
            .onErrorReturn { Result.failure() }

    private object ResultMapper {
        fun toSuccess(
            @Suppress("UNUSED_PARAMETER") it: FollowerResult
        ) = ListenableWorker.Result.success()
    }

}
