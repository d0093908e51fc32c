/*
 * Uploads BMI data with a syncer kept as a field, so onStopped disposes the same instance that
 * createWork subscribed to.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single
import app.sync.BmiSyncer

class BmiUploadWorker(
        context: Context,
        workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    private val uploadAction = BmiSyncer()

    override fun createWork(): Single<Result> {
        // singleOrError fails on an empty or multi-item stream, and onErrorReturn reports that as
        // failure.
        return uploadAction.sync()
                .singleOrError()
                .map<Result> { Result.success() }
                .onErrorReturn { Result.failure() }
    }

    override fun onStopped() {
        uploadAction.dispose()
    }
}
