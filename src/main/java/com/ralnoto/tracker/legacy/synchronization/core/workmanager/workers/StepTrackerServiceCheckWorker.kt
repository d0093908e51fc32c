/*
 * Checks the step tracker service as background work by running StepTrackerStarter once with the
 * application context, not the context given to the constructor. A single Unit from execute()
 * yields success; errors, no item or extra items yield failure.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.sync.StepTrackerStarter
import io.reactivex.Single

class StepTrackerServiceCheckWorker (context: Context, params: WorkerParameters) : RxWorker(context, params) {

    override fun createWork(): Single<Result> = StepTrackerStarter(applicationContext)
            .execute()
            .singleOrError()
            .map { StepTrackerServiceCheckResultMapper.toSuccess(it) }
            .onErrorReturn { failureResult(it) }

    private fun failureResult(it: Throwable) = Result.failure()

    private object StepTrackerServiceCheckResultMapper {
        fun toSuccess(it: Unit) = Result.success()
    }
}
