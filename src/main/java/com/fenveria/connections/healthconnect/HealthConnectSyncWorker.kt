/*
 * Runs a Health Connect sync from WorkManager, but only when background read permission is
 * granted. Without that permission it reports success and does nothing. Otherwise it initializes
 * the SDK, runs SyncOperations.checkAndSync and maps any error to failure, so WorkManager does not
 * retry it.
 */
package com.fenveria.connections.healthconnect

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.healthsync.HealthConnectSync
import app.healthsync.SyncOperations
import io.reactivex.Scheduler
import io.reactivex.Single
import app.async.AndroidSchedulers
import app.paging2.FenveriaSdk

/**
 * @suppress
 */
class HealthConnectSyncWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : RxWorker(appContext, workerParams) {

    override fun getBackgroundScheduler(): Scheduler {
        // RxWorker subscribes to the Single from createWork on the main thread.
        return AndroidSchedulers.mainThread()
    }

    override fun createWork(): Single<Result> {
        if (!HealthPermissions.isPermissionGranted(
                "android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND",
                HealthConnectSync.getClient().getGrantedPermissions(),
            )
        ) {
            // Returning success ends this run without syncing and without scheduling a retry.
            return Single.just(Result.success())
        }
        FenveriaSdk.init(applicationContext)

        return SyncOperations()
            .checkAndSync()
            .map { Result.success() }
            .onErrorReturn { Result.failure() }
    }
}
