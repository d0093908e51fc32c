/*
 * Turns app-side moves, workouts and location fixes into network payloads, hands them to the move
 * or sample uploader, and maps move responses back into Move objects. Each public method builds
 * its payload when called, then returns a reactive stream whose errors pass through
 * onErrorToSingle or onErrorToCompletable. Location samples and uploaded workouts are both stamped
 * with the app name read from ConfigurationStore at call time.
 */
package app.data

import app.core2.DefaultSchedulerProvider
import app.core2.LinkUtils
import app.core2.SchedulerProvider
import app.mapping.LinkMapper
import app.mapping.MoveMapper
import app.rx.onErrorToCompletable
import app.rx.onErrorToSingle
import app.sdk.client.MoveUploader
import app.sdk.client.SampleUploader
import app.storage.repository.ConfigurationStore
import com.fenveria.model.Location
import com.fenveria.model.Move
import com.fenveria.model.MoveToUpload
import com.fenveria.model.Workout
import com.fenveria.network.model.LocationSampleNetwork
import io.reactivex.Completable
import io.reactivex.Observable
import provider.singleton.SourceAccessor
import java.util.Date

class MoveSyncRepository(
        private val workoutProvider: MoveUploader,
        private val sampleProvider: SampleUploader,
        private val schedulerProvider: SchedulerProvider = DefaultSchedulerProvider(),
) {
    /**
     * Resolved from the SDK's Koin graph when the repository is constructed, so that graph must
     * already hold a UserRepository.
     */
    private val syncService: UserRepository = SourceAccessor.currentSource().get()

    /**
     * The move's own links supply the target: they are mapped to network links, and the one with
     * relation "self" gives the URL passed to postMove, while update supplies the body.
     */
    fun uploadMove(move: Move, update: MoveToUpload, optimize: Boolean): Observable<Move> {
        val linksToUpload = move.links.map { LinkMapper.toLinkNetwork(it) }
        val selfLink = LinkUtils.findLinkHrefOrEmpty(linksToUpload, "self")
        return workoutProvider.postMove(selfLink, MoveMapper.toMoveToUploadNetwork(update), optimize)
                .map { MoveMapper.toMove(it) }.onErrorToSingle()
    }

    /**
     * Each Location becomes one "upsert" sample of type "location", keyed by the location's id as
     * text and dated from its time in epoch milliseconds.
     */
    fun uploadLocations(locations: List<Location>): Completable {
        val samplesToUpload = locations.map {
            LocationSampleNetwork(
                    "upsert",
                    "location",
                    it.id.toString(),
                    ConfigurationStore.getConfiguration().appName,
                    Date(it.time),
                    lat = it.lat,
                    lng = it.lng,
                    elevation = it.altitude,
                    horizontalAccuracy = it.accuracy
            )
        }
        // The upload response carries nothing this repository needs, so it is dropped and only
        // success or failure reaches the caller.
        return sampleProvider
                .uploadSamples(samplesToUpload.toMutableList())
                .flatMapCompletable { Completable.complete() }
                .onErrorToCompletable()
    }

    fun uploadWorkout(
            workout: Workout,
            optimize: Boolean
    ): Observable<Move> = workoutProvider
            .uploadWorkout(
                    MoveMapper.workoutToMoveToUploadNetwork(workout, ConfigurationStore.getConfiguration().appName),
                    optimize
            )
            .map { MoveMapper.toMove(it) }
            .onErrorToSingle()
}
