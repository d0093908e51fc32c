/*
 * Adapts the catalog activity sync to WorkManager: its stream must emit exactly one result, which
 * becomes success, while anything else ends the work as failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.CatalogActivitySync
import io.reactivex.Single
import com.ralnoto.tracker.legacy.model.beans.CatalogActivityResult

class CatalogActivitiesSyncWorker(context: Context, workerParameters: WorkerParameters) : RxWorker(context, workerParameters) {

    /**
     * The interactive flag is read from the input data and is false when the key is absent; an
     * error, or an empty or repeated emission, gives failure and is never retried.
     */
    override fun createWork(): Single<Result> =
        CatalogActivitySync(inputData.getBoolean("interactive", false))
            .sync()
            .map(ResultMapper::toSuccess)
            .singleOrError()
            .onErrorReturn { Result.failure() }

    private object ResultMapper {
        fun toSuccess(
            @Suppress("UNUSED_PARAMETER") it: CatalogActivityResult
        ) = ListenableWorker.Result.success()
    }
}
