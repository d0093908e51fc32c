/*
 * Syncs groups under WorkManager, turning the action's single GroupsResult into success and
 * anything else into failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.GroupsSyncAction
import com.ralnoto.tracker.legacy.model.beans.GroupsResult

class GroupsSyncWorker(context: Context, workerParameters: WorkerParameters) : RxWorker(context, workerParameters) {

    /**
     * Failure from onErrorReturn is final, because WorkManager does not retry a failed result, so
     * an empty stream or any error ends this run as failed.
     */
    override fun createWork(): io.reactivex.Single<Result> =
        GroupsSyncAction()
            .createObservable()
            .singleOrError()
            .map(ResultMapper::toSuccess)
            .onErrorReturn { Result.failure() }

    private object ResultMapper {
        fun toSuccess(
            @Suppress("UNUSED_PARAMETER") unitValue: GroupsResult
        ) = ListenableWorker.Result.success()
    }
}
