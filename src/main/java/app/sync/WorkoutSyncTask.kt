/*
 * Uploads every unsynced workout under a class-wide lock. It first copies pending end times onto
 * their workouts. It then drops workouts whose end time is not after their start, and sends
 * background walks to refreshWorkouts instead of uploading them. More than four workouts are
 * uploaded on a four-thread pool, and fewer are uploaded one by one. In both cases one polled
 * workout is synced last with the final flag set. Only when at least one upload is confirmed are
 * the end times deleted, move tags synced and an UpdateWorkoutsEvent posted.
 */
package app.sync

import android.text.TextUtils
import de.greenrobot.event.EventBus
import app.futures.ListenableFutures
import app.workout.WorkoutHelper
import app.workout.WorkoutUploader
import io.reactivex.Observable
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.ralnoto.tracker.legacy.model.beans.ObjectKind
import com.ralnoto.tracker.legacy.model.db.DbTag
import com.ralnoto.tracker.legacy.model.db.Workout
import com.ralnoto.tracker.legacy.model.db.WorkoutEndTime
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.CommonUtils
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import app.data.ModelSyncRegistry

class WorkoutSyncTask(private val notifyUsers: Boolean) : SyncTask {

    companion object {
        /**
         * Serves both as the list size above which uploads run in parallel and as the pool's
         * thread count.
         */
        private const val PARALLEL_THRESHOLD = 4
    }

    private fun deleteInvalidWorkouts(list: MutableList<Workout>) {
        // Invalid workouts are taken out of the in-memory list and then deleted from the database
        // one row at a time by id.
        list.filter(::isInvalidWorkout).takeIf { it.isNotEmpty() }?.also { toDelete ->
            list.removeAll(toDelete)
            for (workout in toDelete) {
                Delete().from(Workout::class.java).where("_id= ?", workout.id).execute<Workout>()
            }
        }
    }

    // A workout is invalid when its end time is not after its start time
    private fun isInvalidWorkout(workout: Workout): Boolean {
        val time = workout.time
        val endTime = workout.endTime
        // The strings are compared ignoring case. Equal time and end time therefore count as
        // invalid, and a workout missing either value is kept.
        return !TextUtils.isEmpty(time) && !TextUtils.isEmpty(endTime) && endTime!!.compareTo(time, true) <= 0
    }

    private object ErrorLogger {
        fun logError(e: Throwable) = Logger2.logException(e)
    }

    private object UnitConsumer {
        fun accept(w: Unit) = Unit
    }

    private fun syncMoveTags() {
        // Tag sync runs only if a locally created tag of the MOVE kind exists, and its errors are
        // logged.
        val dbTag = Select().from(DbTag::class.java).where("LocalEntity = ?", true).and("EntityKind = ?", ObjectKind.MOVE.kind).executeSingle<DbTag>()
        if (dbTag != null) {
            val p = TagSyncer().sync()
            p.subscribe(WorkoutSyncTask.UnitConsumer::accept, WorkoutSyncTask.ErrorLogger::logError)
        }
    }

    private fun syncWorkouts(task: WorkoutSyncTask) {
        // Locking on the class serializes syncs across all instances, not just this one.
        synchronized(WorkoutSyncTask::class.java) {
            ModelSyncRegistry.getInstance().table(Workout::class.java).begin()
            // End times are applied before the query, since applyEndTime marks their workouts
            // unsynced so they are picked up below.
            val endTimes = task.applyEndTimes()
            val query = Select().from(Workout::class.java)
            val workouts: MutableList<Workout> = query.where("Synced = ?", false).orderBy("Time DESC").execute()
            task.deleteInvalidWorkouts(workouts)
            // Background walks leave the upload list here and are handed to refreshWorkouts
            // instead.
            val deleted = task.removeBackgroundWalks(workouts)
            if (deleted.isNotEmpty()) {
                WorkoutUploader.refreshWorkouts(deleted)
            }
            task.processUploads(endTimes, workouts)
            ModelSyncRegistry.getInstance().table(Workout::class.java).end()
        }
    }

    // Removes and returns the last workout that is not the current one, else the first one
    private fun pollNextWorkout(list: MutableList<Workout>): Workout? {
        if (list.isNotEmpty()) {
            var last = list.first()
            // The list is in descending time order, so scanning it reversed picks the oldest
            // workout that is not current. For [A current, B, C] it takes C. If every workout is
            // current, the first one is taken.
            for (w in list.asReversed()) {
                if (!WorkoutHelper.isCurrentWorkout(w)) {
                    last = w
                    break
                }
            }
            list.remove(last)
            return last
        }
        return null
    }

    private fun deleteEndTimes(list: List<WorkoutEndTime>) {
        list.forEach(WorkoutEndTime::delete)
    }

    private fun applyEndTimes(): MutableList<WorkoutEndTime> {
        // Only end times that were actually applied, to a valid workout with a non-null value, are
        // returned. Later, only those are deleted. An exception ends the loop but keeps what was
        // already collected.
        val list = ArrayList<WorkoutEndTime>()
        try {
            val endTimes: List<WorkoutEndTime> = Select().from(WorkoutEndTime::class.java).orderBy("EndTime DESC").execute()
            for (endTime in endTimes) {
                val workout = endTime.workout
                if (workout != null && workout.valid) {
                    val value = endTime.endTime
                    if (value != null) {
                        WorkoutHelper.updateWorkoutSync(workout) { w ->
                            applyEndTime(value, w as Workout)
                        }
                        list.add(endTime)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            Logger2.logException(e)
        }
        return list
    }

    private fun applyEndTime(endTime: String, workout: Workout) {
        workout.endTime = endTime
        workout.synced = false
    }

    private fun removeBackgroundWalks(list: MutableList<Workout>?): List<Workout> {
        return list?.filter { w -> "background" == w.type && "walking" == w.activity }
            ?.also { list.removeAll(it) } ?: emptyList()
    }

    private fun uploadWithThreadPool(list: MutableList<Workout>): Boolean {
        var success = false
        // The polled workout is held back from the pool and synced on this thread with the final
        // flag set to true.
        val nextWorkout = pollNextWorkout(list)
        val executorService = Executors.newFixedThreadPool(PARALLEL_THRESHOLD)
        for (workout in list) {
            // isSyncedById is read only after every pooled upload has finished.
            executorService.execute { uploadWorkout(workout, this) }
        }
        executorService.shutdown()
        try {
            // shutdown lets the queued uploads finish, and the effectively unbounded wait blocks
            // until all of them have run.
            executorService.awaitTermination(java.lang.Long.MAX_VALUE, TimeUnit.SECONDS)
        } catch (e: InterruptedException) {
            Logger2.logException(e)
        }
        success = list.any { WorkoutHelper.isSyncedById(it.id) }
        WorkoutUploader.syncWorkout(nextWorkout, ListenableFutures.getMainExecutorFuture(), true, this.notifyUsers)
        // The run counts as successful if any pooled workout or the polled one reports as synced.
        return success || (nextWorkout != null && WorkoutHelper.isSyncedById(nextWorkout.id))
    }

    private fun uploadWorkout(workout: Workout, syncTask: WorkoutSyncTask) {
        WorkoutUploader.syncWorkout(workout, ListenableFutures.getMainExecutorFuture(), false, syncTask.notifyUsers)
    }

    private fun uploadWorkoutsSerially(list: MutableList<Workout>): Boolean {
        val pollNextWorkout = pollNextWorkout(list)
        var success = false
        for (workout in list) {
            WorkoutUploader.syncWorkout(workout, ListenableFutures.getMainExecutorFuture(), false, this.notifyUsers)
            // Once one workout is confirmed, success stays true for the rest of the loop.
            if (success || WorkoutHelper.isSyncedById(workout.id)) {
                success = true
            }
        }
        WorkoutUploader.syncWorkout(pollNextWorkout, ListenableFutures.getMainExecutorFuture(), true, this.notifyUsers)
        return success || (pollNextWorkout != null && WorkoutHelper.isSyncedById(pollNextWorkout.id))
    }

    private fun processUploads(endTimes: List<WorkoutEndTime>, workouts: List<Workout>) {
        // workouts is a non-null list here, so its size is read directly.
        val size = workouts.size
        // For example, 5 workouts use the pool, 3 are uploaded serially and 0 yield false. Each
        // path works on a mutable copy, because pollNextWorkout removes an entry.
        val uploaded = if (size > PARALLEL_THRESHOLD) {
            uploadWithThreadPool(workouts.toMutableList())
        } else if (size > 0) {
            uploadWorkoutsSerially(workouts.toMutableList())
        } else {
            false
        }
        // End times are kept when nothing uploaded, so they are applied again on the next run.
        if (uploaded) {
            deleteEndTimes(endTimes)
            syncMoveTags()
            EventBus.getDefault().post(UpdateWorkoutsEvent())
        }
    }

    /** Same as execute() (the name Java callers use). */
    fun execute2(): Observable<Unit> = execute()

    override fun execute(): Observable<Unit> {
        // The sync runs on subscription on whatever thread subscribes, and the class lock makes
        // overlapping calls wait.
        return Observable.fromCallable { this.syncWorkouts(this) }
    }

}
