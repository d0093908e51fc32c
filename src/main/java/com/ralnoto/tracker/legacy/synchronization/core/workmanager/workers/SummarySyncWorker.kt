/*
 * Syncs summaries for TimePeriod.TODAY as background work. Each run builds a query string from
 * that period's parameters via ResourceLink and hands it to SummariesSource. The one
 * SummariesResult it emits maps to success, and any error or wrong item count maps to failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.core.TimePeriod
import app.network3.ResourceLink
import app.sync.SummariesSource
import io.reactivex.Single
import com.ralnoto.tracker.legacy.model.beans.SummariesResult

class SummarySyncWorker(
    context: Context,
    workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    override fun createWork(): Single<Result> {
        return SummariesSource(ResourceLink.buildQueryString(TimePeriod.TODAY.toParams())).observe()
            .singleOrError()
            .map { SummarySyncResultMapper.toSuccess(it) }
            .onErrorReturn { failureResult(it) }
    }

    private fun failureResult(it: Throwable) = Result.failure()

    private object SummarySyncResultMapper {
        fun toSuccess(it: SummariesResult) = Result.success()
    }
}
