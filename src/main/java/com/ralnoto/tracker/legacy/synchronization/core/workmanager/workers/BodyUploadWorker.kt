/*
 * Uploads body data through a task built once per worker, and cancels its pending work when the
 * worker is stopped.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single
import app.sync.BodySyncTask

class BodyUploadWorker(
        context: Context,
        workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {


    /**
     * The task is built at construction, so the "interactive" flag (default false) is read from
     * inputData once and stays fixed for this worker.
     */
    private val uploadAction = BodySyncTask(
        inputData.getBoolean(
            "interactive",
            false
        )
    )

    override fun createWork(): Single<Result> {
        return uploadAction.sync()
                .singleOrError()
                .map<Result> {
                    Result.success()
                }
                .onErrorReturn { Result.failure() }
    }

    override fun onStopped() {
        uploadAction.cancelPending()
    }
}
