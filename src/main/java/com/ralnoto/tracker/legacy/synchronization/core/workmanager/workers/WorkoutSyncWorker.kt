/*
 * Downloads the user's workouts by running a fresh syncer once per run, with no input data. The
 * one UserMovesResult it emits is ignored and reported as success, and any error is reported as
 * failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult
import io.reactivex.Single
import app.sync.WorkoutSyncer

class WorkoutSyncWorker(context: Context, params: WorkerParameters) : RxWorker(context, params) {

    override fun createWork(): Single<Result> {
        val task = WorkoutSyncer()
        return task.sync()
            .singleOrError()

            .map(WorkoutSyncSuccessMapper::toSuccessResult)
            .onErrorReturn(::toFailureResult)
    }

    private object WorkoutSyncSuccessMapper {
        fun toSuccessResult(@Suppress("UNUSED_PARAMETER") it: UserMovesResult): Result {
            return Result.success()
        }
    }

    private fun toFailureResult(@Suppress("UNUSED_PARAMETER") it: Throwable): Result {
        return Result.failure()
    }
}
