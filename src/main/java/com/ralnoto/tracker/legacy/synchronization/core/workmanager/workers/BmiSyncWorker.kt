/*
 * Runs the BMI sync task with the "interactive" input, false when absent. It turns a single
 * emission into success and any error into failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single
import app.sync.BmiSyncTask

class BmiSyncWorker(
    context: Context,
    workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {


    override fun createWork(): Single<Result> {
        return BmiSyncTask(inputData.getBoolean("interactive", false))
            .execute()
            .singleOrError()
            .map<Result> {
                // The emitted item's value is not used.
                Result.success()
            }
            .onErrorReturn { Result.failure() }
    }
}
