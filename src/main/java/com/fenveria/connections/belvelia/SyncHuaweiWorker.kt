/*
 * Runs one Huawei health sync as WorkManager background work. createWork logs, initialises the SDK
 * singleton with the application context, then turns the sync Single into a WorkManager Result.
 * Any emitted value maps to success and any error maps to failure, and getBackgroundScheduler
 * makes RxWorker subscribe the chain on the main thread.
 */
package com.fenveria.connections.belvelia

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.healthsync2.HuaweiHealthSync
import app.paging2.FenveriaSdk
import io.reactivex.Scheduler
import io.reactivex.Single
import app.async.AndroidSchedulers

internal class SyncHuaweiWorker(appContext: Context, workerParams: WorkerParameters) :
    RxWorker(appContext, workerParams) {
    override fun createWork(): Single<Result> {
        EventDispatcher.instance.post(LogEvent(LogLevel.LOG, "Huawei Work created"))
        // The SDK is initialised here, before HuaweiHealthSync is built, because WorkManager can
        // start this worker without the app's own startup code having run.
        FenveriaSdk.instance.init(applicationContext)
        return HuaweiHealthSync().createSyncObservable()
            .map { result -> toSuccess(result) }
            .onErrorReturn { throwable -> toFailure(throwable) }
    }

    override fun getBackgroundScheduler(): Scheduler {
        return AndroidSchedulers.mainThread()
    }

    companion object {
        /**
         * The emitted value is ignored; only the fact that the sync completed matters.
         */
        private fun toSuccess(result: Any): Result {
            return Result.success()
        }

        /**
         * The error is dropped, and failure, unlike retry, tells WorkManager not to rerun this
         * attempt.
         */
        private fun toFailure(throwable: Throwable): Result {
            return Result.failure()
        }
    }
}
