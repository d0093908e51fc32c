/*
 * Syncs terms of use as background work by passing the constructor's context, kept in a private
 * property, to TermsSync. The Boolean it emits is ignored: one value, true or false, reports
 * success, and anything else reports failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.TermsSync
import io.reactivex.Single

class TermsOfUseSyncWorker(
        private val context: Context,
        params: WorkerParameters
) : RxWorker(context, params) {

    override fun createWork(): Single<Result> {
        return TermsSync(context)
                .sync()
                .singleOrError()
                .map { TermsOfUseSyncResultMapper.toSuccess(it) }
                .onErrorReturn { failureResult(it) }
    }

    private fun failureResult(it: Throwable) = Result.failure()

    private object TermsOfUseSyncResultMapper {
        fun toSuccess(it: Boolean) = Result.success()
    }
}
