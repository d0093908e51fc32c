/*
 * Runs HeartrateSyncTask as background work, passing it the "interactive" flag from the work's
 * input data. The observable's single emission becomes success and any error becomes failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import app.sync.HeartrateSyncTask
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.HeartratesResult
import io.reactivex.Single

/**
 * Sync HR data
 */
class HeartRatesSyncWorker(
    context: Context,
    workerParameters: WorkerParameters): RxWorker(
    context, workerParameters) {

        /**
         * A missing "interactive" key reads as false. The observable must emit exactly one
         * HeartratesResult; an empty or multi-item stream ends as Result.failure, like any thrown
         * error.
         */
        override fun createWork(): Single<Result> = HeartrateSyncTask(
            inputData.getBoolean("interactive", false))
            .getSyncObservable()
            .singleOrError()
            .map(SuccessResultMapper::mapToSuccess)
            .onErrorReturn(::toFailureResult)

        private object SuccessResultMapper {
            // The nullable result is ignored, so its content never changes the outcome.
            fun mapToSuccess(it: HeartratesResult?) = ListenableWorker.Result.success()
        }

        private fun toFailureResult(it: Throwable) = ListenableWorker.Result.failure()
}
