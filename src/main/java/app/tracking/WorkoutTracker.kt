/*
 * Records one workout at a time, moving the state field from idle to waiting (on the first
 * location), to recording once startWorkout's chain completes, and between recording and paused on
 * toggles. Each pause or resume writes a segment row through the repository. Locations are stored
 * locally only while recording, and syncWorkout and finishWorkout drain them to MoveRepository,
 * then push the segment list as an update to the remote Move stored in currentMove. workoutId,
 * currentSegment and currentMove are shared by all paths, so startWorkout must complete before a
 * sync or finish, because MoveUploadMapper dereferences currentMove with !!.
 */
package app.tracking

import android.location.Location
import android.util.Log
import com.fenveria.core.error.BaseErrorType
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.core.error.ServerErrorType
import com.fenveria.model.Move
import com.fenveria.model.MoveToUpload
import com.fenveria.model.Workout
import com.fenveria.storage.model.LocationEntity
import com.fenveria.storage.model.SegmentEntity
import com.fenveria.storage.model.WorkoutEntity
import app.core2.DefaultSchedulerProvider
import app.events.EventDispatcher
import app.events.LogEvent
import app.events.LogLevel
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.math.BigInteger
import java.security.MessageDigest
import java.util.Calendar
import java.util.Date
import app.mapper.SegmentMapper
import org.koin.core.context.GlobalContext
import app.paging2.MoveRepository
import app.storage.repository.ConfigurationStore
import app.storage.repository.SessionStore
import app.storage.repository.WorkoutDataSource

class WorkoutTracker {

    /**
     * Set by startWorkout and read only by isTimedOut.
     */
    private var startTimeMillis: Long = 0
    /**
     * Set by finishFlow from the initial workout upload and replaced after each
     * saveSegmentsAndMoves with the Move the server returns.
     */
    private var currentMove: Move? = null
    /**
     * Stays null until insertWorkout emits the row id; most reads fall back to 0L.
     */
    private var workoutId: Long? = null
    /**
     * All-zero placeholder until a workout starts; its time is the segment start that every
     * debounce check compares against.
     */
    private var currentSegment = SegmentEntity(0L, 0L, 0L)

    /**
     * Ten seconds, used three ways: as the debounce window, as the shortest open segment kept at
     * upload, and as the isTimedOut threshold.
     */
    private val minSegmentMillis: Int = 10000

    // 1 idle, 2 waiting for the workout to start, 3 recording, 4 paused
    var state: Int = 1

    /**
     * Resolved from Koin's global context when the tracker is constructed, so Koin must already be
     * started.
     */
    private val repository: WorkoutDataSource = GlobalContext.get().get()

    /**
     * True for 3, 4 and any other value that is not 1 or 2.
     */
    fun isActive() : Boolean {
        return state != 1 && state != 2
    }

    /**
     * Returns false while the recording segment is under ten seconds old. For example, a segment
     * started at 1,000,000 and a toggle at 1,005,000 gives 1,010,000 > 1,005,000, so nothing
     * changes.
     */
    fun toggleSegment() : Boolean {
        val targetTime = Calendar.getInstance().getTimeInMillis()

        // debounce
        if (state == 3 && currentSegment.time + minSegmentMillis > targetTime) {
            return false
        }

        // Flips between 3 and 4; from 1 or 2 the state is kept, yet the sync below still runs and
        // true is returned.
        state = when (state) {
            3 -> {
                endCurrentSegment(targetTime)
                4
            }
            4 -> {
                startNewSegment(targetTime)
                3
            }
            else -> state
        }

        // Passes final=true to updateMove on every toggle, without setting the Move's end time.
        syncWorkout(true)

        return true
    }

    /**
     * creates/ starts workout
     */
    fun startWorkout(activityKey: String, activityName: String): Disposable {
        startTimeMillis = Calendar.getInstance().getTimeInMillis()
        val entity = WorkoutEntity(startTime = startTimeMillis,
                activity = activityKey,
                type = activityKey,
                shouldUpload = false)

        // Completable.defer delays assembling finishFlow, which reads workoutId when it builds its
        // chain, until after the insert has stored the new id.
        return repository.insertWorkout(entity).flatMapCompletable { id ->
            workoutId = id
            // The first segment's end is null, while later segments use 0L; uploadMove treats both
            // as open.
            currentSegment = SegmentEntity(startTimeMillis, null, workoutId!!)
            repository.insertSegment(currentSegment)
        }.andThen(Completable.defer {
            finishFlow()
        }).subscribeOn(DefaultSchedulerProvider().io())
                .observeOn(DefaultSchedulerProvider().mainThread())
                .subscribeBy(onComplete = {
           Log.e("tracking", "workout created. ID: "+workoutId)
           EventDispatcher.send(LogEvent(LogLevel.LOG, "workout created and saved. ID: "+workoutId))
           state = 3
       })
    }

    /**
     * resumes a paused workout
     */
    fun tryStartOrResume() : Boolean {

        // Resumes only from 4. In 3 the debounce can return false, but otherwise the state is kept
        // and true is returned, also when idle.
        val targetTime = Calendar.getInstance().getTimeInMillis()

        // debounce
        if (state == 3 && currentSegment.time + minSegmentMillis > targetTime) {
            return false
        }

        state = when (state) {
            4 -> {
                startNewSegment(targetTime)
                3
            }
            else -> state
        }

        return true
    }

    /**
     * Also true when no workout was started, since startTimeMillis is then 0.
     */
    fun isTimedOut(): Boolean {
        val now = Calendar.getInstance().getTimeInMillis()
        return startTimeMillis + minSegmentMillis < now
    }

    /**
     * Closes and reopens at the same timestamp so segments stay contiguous. The state is not
     * changed, and outside 3 there is no debounce.
     */
    fun advanceSegment() {

        val targetTime = Calendar.getInstance().getTimeInMillis()
        if (state == 3 && currentSegment.time + minSegmentMillis > targetTime) {
            return
        }

        endCurrentSegment(targetTime)
        startNewSegment(targetTime)
    }

    /**
     * Reloads the session before uploading, then sends locations and then a Move update with
     * linked=false, so the Move gets no end time. Without observeOn, onComplete runs on the io
     * scheduler.
     */
    fun syncWorkout(final: Boolean) : Disposable {
        SessionStore.reloadSession()
        return uploadPendingLocations()
                .concatWith(saveSegmentsAndMoves(false, final))
                .subscribeOn(DefaultSchedulerProvider().io())
                .subscribeBy(onError = StackTraceLogger, onComplete = {
                    Log.e("tracking", "workout life sync. ID: "+workoutId)
                    EventDispatcher.send(LogEvent(LogLevel.LOG, "workout life sync. ID: "+workoutId))
                })
    }

    /**
     * The first fix after idle moves the tracker to waiting; only state 3 persists a fix. A null
     * location in 3 yields a null Disposable.
     */
    fun onLocationChanged(location: Location?) : Disposable? {

        if (state == 1) {
            state = 2
        }

        return when (state) {
            3 -> {
                EventDispatcher.send(LogEvent(LogLevel.LOG, "onLocationChange "+location?.longitude+" "+ location?.latitude))
                if (location == null) null else {
                   saveLocation(location)
                }
            }
            else -> {
                EventDispatcher.send(LogEvent(LogLevel.LOG, "location currently paused"))
                null
            }
        }

    }

    /**
     *
     * finalize data and start upload
     */
    fun finishWorkout(callback: (Boolean) -> Unit) : Disposable {

        // Captured before any async work and used to close the current segment.
        val now = Calendar.getInstance().getTimeInMillis()

        SessionStore.reloadSession()

        // Order matters: mark the workout ended and uploadable, close the segment, drain
        // locations, send the final linked update, and only then delete the local workout. retry
        // resubscribes the whole chain from the first step, with no count limit, each time
        // RetryableErrorFilter returns true.
        return repository.getWorkout(workoutId ?: 0L).flatMapCompletable { workout ->
            repository.updateWorkout(workout.copy(endTime = Date().time, shouldUpload = true))
        }.concatWith(saveSegment(now))
                .concatWith(uploadPendingLocations())
                .concatWith(saveSegmentsAndMoves(true, true))
                .concatWith(repository.deleteWorkoutById(workoutId!!))
                .retry { error -> RetryableErrorFilter(error) }
                .doOnError {
                    // Runs only for errors that are not retried; the delete is subscribed on its
                    // own, and only its errors are logged.
                    repository.deleteWorkoutById(workoutId ?: 0L).subscribeBy(onError = StackTraceLogger)
                }
                .subscribeOn(DefaultSchedulerProvider().io())
                .observeOn(DefaultSchedulerProvider().mainThread())
                .subscribeBy(onError = {
                    FinishErrorLogger(it)
                    state = 1
                    callback(false)
                }, onComplete = {
                    Log.e("tracking", "workout finished and saved. ID: "+workoutId)
                    EventDispatcher.send(LogEvent(LogLevel.LOG, "workout finished and saved. ID: "+workoutId))
                    state = 1
                    workoutId = null
                    currentSegment = SegmentEntity(0L, 0L, 0L)
                    callback(true)
                })
    }

    /**
     * SHA-256 of the entity's toString, so equal field values give equal hashes. BigInteger(1, …)
     * reads the digest as positive, and %064x pads it back to 64 hex digits.
     */
    private fun getHash(workout: WorkoutEntity): String {
        val target = workout.toString()
        val bytes = target.toByteArray(Charsets.UTF_8)
        val md = MessageDigest.getInstance("SHA-256")
        md.update(bytes)
        return String.format("%064x", BigInteger(1, md.digest()))
    }

    /**
     * Inserts a copy(), so later endTime changes to currentSegment do not touch the object handed
     * to the repository. The write is fire-and-forget.
     */
    private fun startNewSegment(targetTime: Long) {
        currentSegment = SegmentEntity(targetTime, 0L, workoutId ?: 0L)
        repository.insertSegment(currentSegment.copy())
                .subscribeOn(DefaultSchedulerProvider().io() )
                .observeOn(DefaultSchedulerProvider().mainThread()).subscribeBy(onComplete = SegmentFinishLogger)

    }

    /**
     * Mutates the live segment's end time, then writes a copy of it.
     */
    private fun endCurrentSegment(targetTime: Long) {
        currentSegment.endTime = targetTime
        repository.insertSegment(currentSegment.copy())
                .subscribeOn(DefaultSchedulerProvider().io() )
                .observeOn(DefaultSchedulerProvider().mainThread()).subscribeBy(onComplete = SegmentStartLogger)
    }

    /**
     * Closes the segment only when it is recording and older than ten seconds. For example, a
     * start at 100,000 and a target of 115,000 gives 110,000 < 115,000, so it is closed; otherwise
     * the segment is written unchanged through updateSegment.
     */
    private fun saveSegment(targetTime: Long): Completable {
        return if (state == 3 && currentSegment.time + minSegmentMillis < targetTime) {
            currentSegment.endTime = targetTime
            repository.insertSegment(currentSegment)
        } else {
            repository.updateSegment(currentSegment)
        }
    }

    /**
     * Latitude, longitude and altitude are narrowed from Double to Float; without a workout, the
     * fix is tagged with id 0.
     */
    private fun saveLocation(location: Location): Disposable {
        val entity = LocationEntity(
                time = location.time,
                lat = location.latitude.toFloat(),
                lng = location.longitude.toFloat(),
                altitude = location.altitude.toFloat(),
                accuracy = location.accuracy,
                workoutId = workoutId ?: 0L
        )

        return repository.insertLocation(
                entity)
                .subscribeOn(
                        DefaultSchedulerProvider().io() )
                .observeOn(
                        DefaultSchedulerProvider().mainThread()).subscribeBy(onComplete = LocationSavedLogger)
    }

    /**
     * Loads the workout and its segments, uploads the workout, and keeps the returned Move for
     * later updates.
     */
    private fun finishFlow() : Completable {
        val workout = repository.getWorkout(workoutId ?: 0L)

        return workout.flatMap { w -> repository.getSegments(workoutId ?: 0L).flatMap { s -> WorkoutBuilder(this, w).buildWorkout(s) } }.flatMapCompletable {
            currentMove = it
            Completable.complete()
        }
    }

    private fun uploadPendingLocations(): Completable {
        // Only the locations read here are deleted, and only after their upload completes, so
        // fixes saved meanwhile stay for the next upload.
        return repository.getLocations(workoutId ?: 0L)
                .flatMapCompletable { locations ->
                    LocationListMapper.toLocations(locations).andThen(repository.deleteLocations(locations))
                }
    }

    /**
     * targetTime is taken when the chain is assembled, before the workout and segments load;
     * linked decides the end time and final is passed through.
     */
    private fun saveSegmentsAndMoves(linked: Boolean, final: Boolean): Completable {

        val targetTime = Calendar.getInstance().getTimeInMillis()

        return repository.getWorkout(workoutId ?: 0L).flatMap { w ->
            repository.getSegments(workoutId ?: 0L).flatMap { s ->
                MoveUploadMapper(targetTime, this, w, linked, final).uploadMove(s)
            }
        }
            .flatMapCompletable {
                currentMove = it
                Completable.complete()
            }
    }

    private class WorkoutBuilder(private val tracker: WorkoutTracker, private val workout: WorkoutEntity) {
        /**
         * Ignores the segments and uploads only the hash, start time and activity, with an empty
         * list and 1.0f.
         */
        fun buildWorkout(segments: List<SegmentEntity>) : Single<Move> {
            val hashString = tracker.getHash(workout)
            return MoveRepository.uploadWorkout(
                    Workout(hashString,
                            workout.startTime, null,
                            workout.activity,
                            emptyList(), 1.0f
                    )).singleOrError()
        }
    }

    private class MoveUploadMapper(private val timeMillis: Long,
                                   private val tracker: WorkoutTracker,
                                   private val workout: WorkoutEntity,
                                   private val linked: Boolean,
                                   private val final: Boolean) {

        /**
         * Handles only the first open segment: if it is under ten seconds old at timeMillis it is
         * dropped, otherwise it is ended at timeMillis. For example, a start 5 s before is
         * dropped, while one 30 s before is closed. Changes stay in this list and are not saved.
         */
        fun uploadMove(segments: List<SegmentEntity>)
                : Single<Move>  {

            var segmentList = segments.toMutableList()

            // closes the open segment, or drops it when it is too short
            for (segment in segmentList) {
                if (segment.endTime == null || segment.endTime == 0L) {

                    if (timeMillis - segment.time < tracker.minSegmentMillis) {
                        segmentList.remove(segment)
                    } else {
                        segment.endTime = timeMillis
                    }
                    // Needed because the list was just modified during for-each iteration;
                    // continuing would advance a stale iterator.
                    break
                }
            }
            // The whole Move is passed to updateMove as the target, and its originId goes into the
            // payload.
            val id = tracker.currentMove!!
            val originId = tracker.currentMove!!.originId
            val startTime = Date(workout.startTime)
            val endTime = if (linked) Date(timeMillis) else null
            val activity = workout.activity
            val source = ConfigurationStore.getConfiguration().appName
            val segments = segmentList.map { SegmentMapper.toSegment(it) }

            return MoveRepository.updateMove(id, MoveToUpload(startTime,
                        endTime,
                        originId,
                        source,
                        activity,
                        "workout",
                        "manual",
                        segments = segments), final).singleOrError()
        }
    }

    /**
     * onComplete callback of startNewSegment.
     */
    private object SegmentFinishLogger: Function0<Unit> {
        override fun invoke() {
            EventDispatcher.send(LogEvent(LogLevel.LOG, "Finished Segment saved"))
        }
    }

    /**
     * onComplete callback of endCurrentSegment.
     */
    private object SegmentStartLogger: Function0<Unit> {
        override fun invoke() {
            EventDispatcher.send(LogEvent(LogLevel.LOG, "Start Segment saved"))
        }
    }

    private object LocationListMapper {
        /**
         * Copies each stored fix into the SDK model, keeping its workoutId, and uploads them as
         * one list.
         */
        fun toLocations(locations: List<LocationEntity>) : Completable {
            val list = locations.map { l -> com.fenveria.model.Location(
                    l.workoutId,
                    l.lat,
                    l.lng,
                    l.time,
                    l.altitude,
                    l.accuracy) }
            return MoveRepository.uploadLocations(list)
        }
    }

    private object LocationSavedLogger: Function0<Unit> {
        override fun invoke() {
            Log.e("LOCATION", "location saved")
            EventDispatcher.send(LogEvent(LogLevel.LOG, "location saved"))
        }
    }

    /**
     * onError handler for syncWorkout and for the cleanup delete in finishWorkout.
     */
    private object StackTraceLogger: Function1<Throwable, Unit> {
        override fun invoke(throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private object RetryableErrorFilter: Function1<Throwable, Boolean> {
        /**
         * True only for a FenveriaSdkException with one of these three types; any other throwable
         * ends the retry loop.
         */
        override fun invoke(throwable: Throwable): Boolean {
            val ex = throwable as? FenveriaSdkException
            val errorType = ex?.errorType
            return ex != null &&
                    (errorType == ServerErrorType.TOO_MANY_REQUESTS ||
                            errorType == ServerErrorType.INTERNAL_SERVER_ERROR ||
                            errorType == BaseErrorType.NO_INTERNET_CONNECTION)
        }
    }

    private object FinishErrorLogger: Function1<Throwable, Unit> {
        /**
         * Runs before finishWorkout resets the state to idle and reports failure to the callback.
         */
        override fun invoke(error: Throwable) {
            error.printStackTrace()
        }
    }

    companion object

}
