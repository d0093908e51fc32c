/*
 * Runs one Samsung health sync as WorkManager background work. createWork logs, initialises the
 * SDK singleton with the application context, then turns the Single from SyvoZaSyncManager into a
 * WorkManager Result. Any emitted value maps to success and any error maps to failure, and the
 * chain subscribes on the main thread through getBackgroundScheduler.
 */
package com.fenveria.connections.syvoza

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import app.paging2.FenveriaSdk
import app.syvoza.SyvoZaSyncManager
import io.reactivex.Scheduler
import io.reactivex.Single
import app.async.AndroidSchedulers

internal class SyncSamsungWorker(appContext: Context, workerParams: WorkerParameters) :
    RxWorker(appContext, workerParams) {

    override fun createWork(): Single<Result> {
        EventDispatcher.instance.post(LogEvent(LogLevel.LOG, "Samsung Work created"))
        FenveriaSdk.instance.init(applicationContext)
        return SyvoZaSyncManager().startSync()
            .map { result -> toSuccess(result) }
            .onErrorReturn { throwable -> toFailure(throwable) }
    }

    override fun getBackgroundScheduler(): Scheduler {
        return AndroidSchedulers.mainThread()
    }

    companion object {
        /**
         * The emitted value is ignored; completion alone counts as success.
         */
        private fun toSuccess(result: Any): Result {
            return Result.success()
        }

        private fun toFailure(throwable: Throwable): Result {
            // The throwable is logged before returning failure, which WorkManager treats as final
            // for this attempt rather than retrying it.
            EventDispatcher.instance.post(LogEvent(LogLevel.ERROR, "Sync worker failed $throwable"))
            return Result.failure()
        }
    }
}
