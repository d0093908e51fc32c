/*
 * Uploads blood pressure data through a sync action held by the worker. One emitted item maps to
 * success and any error to failure, and stopping the worker calls dispose on that same action.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single
import app.sync.BloodPressureSyncAction

class BloodPressureUploadWorker(
        context: Context,
        workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    /**
     * It is held as a field so onStopped reaches the instance that createWork subscribed to.
     */
    private val uploadAction = BloodPressureSyncAction()

    override fun createWork(): Single<Result> {
        return uploadAction.createObservable()
                .singleOrError()
                .map<Result> { Result.success() }
                .onErrorReturn { Result.failure() }
    }

    override fun onStopped() {
        uploadAction.dispose()
    }
}
