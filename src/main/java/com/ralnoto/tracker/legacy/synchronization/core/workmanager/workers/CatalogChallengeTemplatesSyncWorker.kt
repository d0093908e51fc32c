/*
 * Wraps the challenge template sync task as a WorkManager job that reports success only when the
 * task's observable emits exactly one result.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.ChallengeTemplateSyncTask
import com.ralnoto.tracker.legacy.features.challenges.template.api.CatalogChallengeTemplateResult

class CatalogChallengeTemplatesSyncWorker(
    context: Context,
    workerParameters: WorkerParameters,
) : RxWorker(context, workerParameters) {

    /**
     * Each emission is mapped before singleOrError, but a second emission still makes the Single
     * fail, and onErrorReturn then reports failure rather than a retry.
     */
    override fun createWork(): io.reactivex.Single<Result> =
        ChallengeTemplateSyncTask()
            .getSyncObservable()
            .map(ResultMapper::toSuccess)
            .singleOrError()
            .onErrorReturn { Result.failure() }

    private object ResultMapper {
        fun toSuccess(
            @Suppress("UNUSED_PARAMETER") it: CatalogChallengeTemplateResult
        ) = ListenableWorker.Result.success()
    }
}
