/*
 * Runs the user body sync task as a WorkManager job, with the "interactive" input defaulting to
 * false.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single
import app.sync.UserBodySyncTask

class BodySyncWorker(
        context: Context,
        workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    override fun createWork(): Single<Result> {
        val interactive = inputData.getBoolean("interactive", false)
        // Success needs exactly one emitted item. Errors, an empty stream or extra items all end
        // as failure, so WorkManager does not retry.
        return UserBodySyncTask(interactive)
                .execute()
                .singleOrError()
                .map<Result> {
                    Result.success()
                }
                .onErrorReturn { Result.failure() }
    }
}
