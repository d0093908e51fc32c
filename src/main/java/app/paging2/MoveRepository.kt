/*
 * Forwards move, location and workout uploads to a MoveSyncRepository taken once from
 * DefaultSourceProvider's current source, returning whatever that repository returns;
 * uploadWorkout treats the workout as not a file unless told otherwise.
 */
package app.paging2

import app.data.MoveSyncRepository
import com.fenveria.model.Location
import com.fenveria.model.Move
import com.fenveria.model.MoveToUpload
import com.fenveria.model.Workout
import provider.singleton.DefaultSourceProvider

/**
 * Entry point for uploading a [Move], locations and workouts
 */
object MoveRepository {

    private val moveApi = DefaultSourceProvider.currentSource().koin.get<MoveSyncRepository>()

    fun updateMove(
        move: Move,
        newData: MoveToUpload,
        isGpx: Boolean
    ) = moveApi.uploadMove(move, newData, isGpx)

    fun uploadLocations(locations: List<Location>) = moveApi.uploadLocations(locations)

    fun uploadWorkout(workout: Workout, isFile: Boolean = false) =
        moveApi.uploadWorkout(workout, isFile)

}
