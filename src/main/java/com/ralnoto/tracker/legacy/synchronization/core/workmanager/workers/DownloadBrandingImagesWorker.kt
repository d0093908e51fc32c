/*
 * Downloads branding images through a sync task under WorkManager, passing an integer period taken
 * from the work's input data.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.BrandingImageSyncTask

class DownloadBrandingImagesWorker(
    context: Context,
    workerParameters: WorkerParameters,
) : RxWorker(context, workerParameters) {

    /**
     * A missing PERIOD key gives 0. The task must emit one Unit, which becomes success; an error
     * or any other emission count becomes failure without a retry.
     */
    override fun createWork(): io.reactivex.Single<Result> =
        BrandingImageSyncTask(
            applicationContext,
            inputData.getInt("PERIOD", 0)
        ).execute()
            .singleOrError()
            .map(ResultMapper::toSuccess)
            .onErrorReturn { Result.failure() }

    private object ResultMapper {
        fun toSuccess(
            @Suppress("UNUSED_PARAMETER") it: Unit
        ) = ListenableWorker.Result.success()
    }

}
