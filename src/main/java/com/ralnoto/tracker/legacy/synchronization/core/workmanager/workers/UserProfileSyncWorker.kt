/*
 * Syncs the user profile as a WorkManager job. It reads an "interactive" flag from the input data
 * and passes it to the syncer. The syncer's one result is mapped to success without looking at its
 * contents, and any error is mapped to failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult
import io.reactivex.Single
import app.sync.UserProfileSyncer

class UserProfileSyncWorker(context: Context, params: WorkerParameters) : RxWorker(context, params) {

    override fun createWork(): Single<ListenableWorker.Result> {
        // The flag is false when the request that enqueued this work did not set the key.
        val interactive = inputData.getBoolean("interactive", false)

        val userProfileSyncer = UserProfileSyncer(interactive)
        return userProfileSyncer.observe()
            .singleOrError()

            .map(UserProfileSuccessMapper::toSuccessResult)
            .onErrorReturn(::toFailureResult)
    }

    private object UserProfileSuccessMapper {
        fun toSuccessResult(@Suppress("UNUSED_PARAMETER") it: UserProfileResult): Result {
            return Result.success()
        }
    }

    /**
     * Result.failure() tells WorkManager the work failed and should not be retried, so the error
     * is never rethrown.
     */
    private fun toFailureResult(@Suppress("UNUSED_PARAMETER") it: Throwable): Result {
        return Result.failure()
    }
}
