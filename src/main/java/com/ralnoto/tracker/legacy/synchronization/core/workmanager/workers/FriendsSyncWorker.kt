package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.FollowersAndGroupsSyncAction

class FriendsSyncWorker(context: Context, workerParameters: WorkerParameters) : RxWorker(context, workerParameters) {

    /**
     * Success means the stream emitted exactly one Unit. Empty or repeated emissions and
     * errors all become failure, which is not retried.
     */
    override fun createWork(): io.reactivex.Single<Result> =
        FollowersAndGroupsSyncAction()
            .createObservable()
            .singleOrError()
            .map(ResultMapper::toSuccess)
            .onErrorReturn { Result.failure() }

    private object ResultMapper {
        fun toSuccess(
            @Suppress("UNUSED_PARAMETER") unitValue: Unit
        ) = ListenableWorker.Result.success()
    }
}
