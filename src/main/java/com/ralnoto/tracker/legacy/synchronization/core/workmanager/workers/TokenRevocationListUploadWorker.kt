/*
 * Runs the account-removal task once in the background and reports the outcome to WorkManager. The
 * task's single emitted value becomes Result.success() and any error becomes Result.failure().
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single
import app.sync.AccountRemovalTask

class TokenRevocationListUploadWorker(context: Context, params: WorkerParameters) : RxWorker(context, params) {

    override fun createWork(): Single<Result> {
        // A fresh task is built on every run and gets only the application context, with no input
        // data.
        val task = AccountRemovalTask(applicationContext)
        return task.execute()
            .singleOrError()

            .map(TokenRevocationListSuccessMapper::toSuccessResult)
            .onErrorReturn(::toFailureResult)
    }

    private object TokenRevocationListSuccessMapper {
        fun toSuccessResult(@Suppress("UNUSED_PARAMETER") it: Unit): Result {
            return Result.success()
        }
    }

    private fun toFailureResult(@Suppress("UNUSED_PARAMETER") it: Throwable): Result {
        return Result.failure()
    }
}
