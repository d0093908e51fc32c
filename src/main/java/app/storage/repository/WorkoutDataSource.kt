package app.storage.repository

import io.reactivex.Completable
import io.reactivex.Single
import com.fenveria.storage.model.LocationEntity
import com.fenveria.storage.model.SegmentEntity
import com.fenveria.storage.model.WorkoutEntity

/**
 * Access to workout-related data (locations, workouts, segments).
 * Consumes a WorkoutRepository.
 */
class WorkoutDataSource(private val repository: WorkoutRepository) {

    /**
     * Updates an existing workout.
     * @param workout The workout entity to be updated.
     * @return A Completable that completes when the update operation finishes or returns an error.
     */
    fun updateWorkout(workout: WorkoutEntity): Completable =
        repository.updateWorkout(workout)

    /**
     * Retrieves a workout by its ID.
     * @param id The ID of the workout to be retrieved.
     * @return A Single with the WorkoutEntity that completes when the operation finishes or returns an error.
     */
    fun getWorkout(id: Long): Single<WorkoutEntity> =
        repository.getWorkout(id)

    /**
     * Inserts a new workout entity into the data source and returns its generated ID.
     *
     * @param workout The workout to be inserted.
     * @return A Single emitting the generated ID of the workout.
     */
    fun insertWorkout(workout: WorkoutEntity): Single<Long> =
        repository.insertWorkout(workout)

    /**
     * Deletes a workout by its ID.
     * @param id The ID of the workout to be deleted.
     * @return A Completable that completes when the delete operation finishes or returns an error.
     */
    fun deleteWorkoutById(id: Long): Completable =
        repository.deleteWorkoutById(id)

    /**
     * Inserts a new location into the location data source.
     * @param location The location entity to be inserted.
     * @return A Completable that completes when the insertion operation finishes or returns an error.
     */
    fun insertLocation(location: LocationEntity): Completable =
        repository.insertLocation(location)

    /**
     * Retrieves all saved locations associated with the specified workout ID.
     *
     * @param workoutId The unique identifier of the workout whose locations to retrieve.
     * @return A [Single] that emits a List of [LocationEntity] objects.
     * If an error occurs during data retrieval, the [Single] will emit that error.
     */
    fun getLocations(workoutId: Long): Single<List<LocationEntity>> =
        repository.getLocations(workoutId)

    /**
     * Deletes all locations.
     *
     * @return A Completable that completes when the deletion operation finishes or returns an error.
     */
    fun deleteAllLocations(): Completable =
        repository.deleteAllLocations()

    /**
     * Deletes the given locations.
     *
     * @return A Completable that completes when the deletion operation finishes or returns an error.
     */
    fun deleteLocations(locations: List<LocationEntity>): Completable =
        repository.deleteLocations(locations)

    /**
     * Inserts a new segment to the data source.
     * @param segment The segment entity to be inserted.
     * @return A Completable that completes when the insertion operation finishes or returns an error.
     */
    fun insertSegment(segment: SegmentEntity): Completable =
        repository.insertSegment(segment)

    /**
     * Retrieves all saved segments associated with a given workout.
     */
    fun getSegments(id: Long): Single<List<SegmentEntity>> =
        repository.getSegments(id)

    /**
     * Passes the segment to the repository's updateSegment.
     * @param segment The segment entity.
     * @return A Completable that completes when the operation finishes or returns an error.
     */
    fun updateSegment(segment: SegmentEntity): Completable =
        repository.updateSegment(segment)
}
