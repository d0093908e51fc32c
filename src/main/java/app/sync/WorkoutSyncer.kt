/*
 * Pulls moves changed since the last sync from the move service, page by page, and converts them
 * to local workouts. The first request asks for 250 items including deleted ones, filtered from
 * lastSyncTime; later pages reuse the query from the "next" link. Each non-empty page is converted
 * inside WorkoutHelper.runSync, and the saved last-sync time is updated. The next page is fully
 * processed before the current page's result is emitted.
 */
package app.sync

import analytics.AnalyticsInitializer
import app.core.TrackerApplication
import app.network3.ResourceLink
import app.workout.WorkoutHelper
import io.reactivex.Observable
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.UserMove
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult
import com.ralnoto.tracker.legacy.model.db.Workout
import com.ralnoto.tracker.legacy.network.service.MoveService
import com.ralnoto.tracker.legacy.utils.AppUtils
import com.ralnoto.tracker.legacy.utils.DateFilters
import java.util.Calendar

class WorkoutSyncer : SyncTask {
    override fun sync() = syncWorkouts()

    private fun syncWorkouts(filters: Map<String, String>? = null): Observable<UserMovesResult> {
        val query = filters ?: run {
            val params = mutableMapOf(
                    "limit" to "250",
                    "deleted" to "true"
            )
            // apply returns the map itself, so the date filter that DateFilters adds ends up in
            // the query.
            params.apply { DateFilters.addDateFilter(lastSyncTime, this) }
        }

        val source = MoveService.getInstance().fetchMoves(query)
        // A page with null or empty data emits nothing, and no later page is requested after it,
        // even if it has a next link.
        return source.filter { it.data?.isNotEmpty() ?: false }
                .concatMap { result ->
                    val moves = result.data
                    if (!moves.isNullOrEmpty()) {
                        WorkoutHelper.runSync {
                            convertMoves(moves)
                        }
                    }
                    // lastSyncTime re-reads settings, so each page is compared against the time
                    // saved by the previous page.
                    val latest = AppUtils.findLatestDate(moves, lastSyncTime)
                    TrackerApplication.getInstance().settings.setWorkoutsLastSync(latest.time)

                    val nextLink = ResourceLink(result.links, "next")
                    if (nextLink.href != null) {
                        // ignoreElements discards the later pages' results, so the outer stream
                        // emits only the first page, once every following page has been handled.
                        syncWorkouts(nextLink.toQueryMap()).ignoreElements().andThen(Observable.just(result))
                    } else {
                        Observable.just(result)
                    }
                }
    }

    private fun convertMoves(moves: List<UserMove>): List<Workout> {
        val result = mutableListOf<Workout>()
        moves.forEach { move ->
            var workout = Select().from(Workout::class.java)
                    .where("FenveriaId = ?", move.id)
                    .executeSingle<Workout>()
            // A stored row that is both valid and synced gets the move applied. A missing row, or
            // one that is unsynced or invalid, is replaced by a fresh Workout built from the move.
            if (workout != null && workout.valid && workout.synced) {
                result.add(WorkoutHelper.applyMove(move, workout))
            } else {
                result.add(WorkoutHelper.toWorkout(move))
            }
        }
        return result
    }

    private val lastSyncTime: Long
        get() {
            val min = AnalyticsInitializer.earliestSyncDate()
            val lastSync = Calendar.getInstance()
            TrackerApplication.getInstance().settings.run {
                lastSync.timeInMillis = getWorkoutsLastSync().toLong()
            }
            // Clamps to the earliest allowed date. A saved value of 0 puts lastSync at the epoch,
            // which is not after min, so min is returned.
            return if (lastSync.after(min)) lastSync.timeInMillis else min.timeInMillis
        }
}
