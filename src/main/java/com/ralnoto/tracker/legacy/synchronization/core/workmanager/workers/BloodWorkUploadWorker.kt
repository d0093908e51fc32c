/*
 * Uploads blood work through a syncer built with the worker's context. One emitted item means
 * success; an error, or zero or several items, means failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single
import app.sync.BloodworkSyncer

class BloodWorkUploadWorker(
    context: Context,
    workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    private val uploadAction = BloodworkSyncer(context)

    override fun createWork(): Single<Result> {
        return uploadAction.sync()
            .singleOrError()
            .map<Result> { Result.success() }
            .onErrorReturn { Result.failure() }
    }

    /**
     * Clears the syncer's disposables when WorkManager stops the job.
     */
    override fun onStopped() {
        uploadAction.clearDisposables()
    }
}
