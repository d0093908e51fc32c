/*
 * Runs blood work sync as a WorkManager job and passes the "interactive" input, false by default,
 * as force.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single
import app.sync.BloodworkSync

class BloodWorkSyncWorker (
    context: Context,
    workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    override fun createWork(): Single<Result> {
        val interactive = inputData.getBoolean("interactive", false)
        // Mapping before singleOrError still gives failure for an empty or multi-item stream,
        // because onErrorReturn catches that error.
        return BloodworkSync(force = interactive).sync()
            .map<Result> { Result.success() }
            .singleOrError()
            .onErrorReturn { Result.failure() }
    }
}
