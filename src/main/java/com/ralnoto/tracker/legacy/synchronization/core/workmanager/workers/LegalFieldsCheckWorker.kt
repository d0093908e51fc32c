/*
 * Runs LegalFieldsCheckTask as background work. Its single Unit signal maps to success, and an
 * error or a stream that does not emit exactly once maps to failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import app.sync.LegalFieldsCheckTask
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single

class LegalFieldsCheckWorker(
    context: Context,
    params: WorkerParameters
) : RxWorker(context, params) {

    /**
     * Every error is turned into failure rather than retry, so WorkManager does not rerun this
     * attempt.
     */
    override fun createWork(): Single<Result> =
        LegalFieldsCheckTask()
            .execute()
            .singleOrError()
            .map(SuccessResultMapper::mapToSuccess)
            .onErrorReturn(::toFailureResult)

    private object SuccessResultMapper {
        fun mapToSuccess(it: Unit) = ListenableWorker.Result.success()
    }

    private fun toFailureResult(it: Throwable) = ListenableWorker.Result.failure()
}
