/*
 * Syncs the achievement catalog as a WorkManager job, taking the "interactive" flag from input
 * data with false as default.
 */
package com.ralnoto.tracker.legacy.synchronization.core.workmanager.workers

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import io.reactivex.Single
import app.sync.SyncCatalogAchievementsTask

class CatalogAchievementsSyncWorker(
    context: Context,
    workerParameters: WorkerParameters
) : RxWorker(context, workerParameters) {

    override fun createWork(): Single<Result> {
        // map runs once per item. singleOrError then fails on none or several items, which
        // onErrorReturn reports as failure.
        return SyncCatalogAchievementsTask(
            inputData.getBoolean("interactive", false)
        )
            .execute()
            .map<Result> { Result.success() }
            .singleOrError()
            .onErrorReturn { Result.failure() }
    }

}
