/*
 * Fetches body measurement records from HealthDataService2, filtered to dates before tomorrow and
 * to the window since the last body sync. Each result is passed through markBodiesDeletable and
 * then saved to the database in one transaction. A saved result is emitted downstream. An empty
 * result is logged and dropped, so the Observable then completes without emitting it.
 */
package app.sync

import androidx.work.ListenableWorker
import io.reactivex.Observable
import com.activeandroid.ActiveAndroid
import app.core.TrackerApplication
import com.ralnoto.tracker.legacy.model.beans.UserBodyResult
import com.ralnoto.tracker.legacy.model.db.DBBody
import com.ralnoto.tracker.legacy.network.service.HealthDataService2
import com.ralnoto.tracker.legacy.utils.DateFilters
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.OptionalValue

class UserBodySyncTask(private val forceRefresh: Boolean) : SyncTask {

    private fun fetchUsers(map: MutableMap<String, String>? = null): Observable<UserBodyResult> {
        // A caller-supplied map is used as given. Otherwise the "before" key is set to tomorrow
        // and DateFilters adds the last-sync filter to the same map.
        val beforeDate = map ?: mutableMapOf("before" to DateUtils2.formatTomorrowIso()).apply {
            DateFilters.addDateFilter(TrackerApplication.getInstance2().settings.bodyLastSync, this)
        }
        return HealthDataService2.getInstance().fetchBodiesWith(beforeDate, this.forceRefresh)
            .flatMap(UserBodyMapper::saveUserBody)
            .flatMap { BodyDataSaver.saveBodyData(it)?.let { body -> Observable.just(body) } ?: Observable.empty<UserBodyResult>() }
    }

    private object BodyDataSaver {
        fun saveBodyData(result: OptionalValue<UserBodyResult>): UserBodyResult? {
            return result.value?.also { data ->
                ActiveAndroid.beginTransaction()
                try {
                    // A null data list, or null entries in it, are skipped. An empty result still
                    // commits and advances bodyLastSync.
                    data.data?.filterNotNull()?.forEach { datum ->
                        DBBody.Builder()
                            .time(datum.time)
                            .sex(datum.sex)
                            .dateOfBirth(datum.dateOfBirth)
                            .height(datum.height)
                            .waist(datum.waist)
                            .source(datum.source)
                            .deletable(datum.deletable)
                            .build()
                            .save()
                    }
                    ActiveAndroid.setTransactionSuccessful()
                } finally {
                    ActiveAndroid.endTransaction()
                }
                // The sync timestamp moves forward only after the transaction has ended without an
                // exception.
                TrackerApplication.getInstance2().settings.bodyLastSync = System.currentTimeMillis()
            } ?: run {
                // The elvis branch handles a missing value by logging and returning null.
                Logger2.logErrorWithTag("BodySyncTask", "UserBodyResult is empty. Skipping sync.")
                ListenableWorker.Result.failure()
                null
            }
        }
    }

    private object UserBodyMapper {
        fun saveUserBody(result: UserBodyResult) = HealthDataService2.getInstance().markBodiesDeletable(result)
    }

    override fun execute(): Observable<UserBodyResult> {
        return fetchUsers()
    }
}
