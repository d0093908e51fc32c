package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import kotlin.Unit as UnitValue
import app.sync.FollowersAndGroupsSyncAction

class FriendsSyncWorker(context: Context, workerParameters: WorkerParameters) : RxWorker(context, workerParameters) {

    /**
     * Success means the stream emitted exactly one UnitValue. Empty or repeated emissions and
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
            @Suppress("UNUSED_PARAMETER") unitValue: UnitValue
        ) = ListenableWorker.Result.success()
    }
}
