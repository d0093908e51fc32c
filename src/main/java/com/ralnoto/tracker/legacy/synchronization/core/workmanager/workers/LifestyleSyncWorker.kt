/*
 * Syncs lifestyles through LifestylesSyncAction, configured by the "interactive" input flag. It
 * reports success when the observable emits one LifestylesResult and failure on any error.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import app.sync.LifestylesSyncAction
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import com.ralnoto.tracker.legacy.model.beans.LifestylesResult
import io.reactivex.Single

class LifestyleSyncWorker(
    context: Context,
    workerParameters: WorkerParameters): RxWorker(
    context, workerParameters) {

    /**
     * With no "interactive" entry in inputData, the action is built with false. Zero or several
     * emissions make singleOrError signal an error, which becomes failure.
     */
    override fun createWork(): Single<Result> = LifestylesSyncAction(
        inputData.getBoolean("interactive", false))
        .createObservable()
        .singleOrError()
        .map(SuccessResultMapper::mapToSuccess)
        .onErrorReturn(::toFailureResult)

    private object SuccessResultMapper {
        // Only the arrival of a result decides success; its content is unused.
        fun mapToSuccess(it: LifestylesResult) = ListenableWorker.Result.success()
    }

    private fun toFailureResult(it: Throwable) = ListenableWorker.Result.failure()
}
