/*
 * Passes workout, location and segment operations straight to three DAOs as RxJava Single or
 * Completable values, adding no logic or caching. Workout calls go to WorkoutDao, location calls
 * to LocationDao and segment calls to SegmentDao. Each result is the DAO's own stream, so any
 * error comes from that DAO.
 */
package app.storage.repository

import io.reactivex.Completable
import io.reactivex.Single
import com.fenveria.storage.dao.LocationDao
import com.fenveria.storage.dao.SegmentDao
import com.fenveria.storage.dao.WorkoutDao
import com.fenveria.storage.model.LocationEntity
import com.fenveria.storage.model.SegmentEntity
import com.fenveria.storage.model.WorkoutEntity

class WorkoutRepository(
    private val locationDao: LocationDao,
    private val workoutDao: WorkoutDao,
    private val segmentDao: SegmentDao
) {

    fun getWorkout(workoutId: Long): Single<WorkoutEntity> =
        workoutDao.getById(workoutId)

    fun updateWorkout(workout: WorkoutEntity): Completable =
        workoutDao.update(workout)

    /**
     * Emits the ID that WorkoutDao.insertAndGetId yields for the inserted workout.
     */
    fun insertWorkout(workout: WorkoutEntity): Single<Long> =
        workoutDao.insertAndGetId(workout)

    fun deleteWorkoutById(id: Long): Completable =
        workoutDao.deleteById(id)

    fun insertLocation(location: LocationEntity): Completable =
        locationDao.insert(location)

    /**
     * Locations, like segments, are fetched by workout ID.
     */
    fun getLocations(workoutId: Long): Single<List<LocationEntity>> =
        locationDao.getByWorkoutId(workoutId)

    /**
     * Unlike deleteLocations, this takes no list and goes to LocationDao.deleteAll.
     */
    fun deleteAllLocations(): Completable =
        locationDao.deleteAll()

    fun deleteLocations(locations: List<LocationEntity>): Completable =
        locationDao.delete(locations)

    fun insertSegment(segment: SegmentEntity): Completable =
        segmentDao.insert(segment)

    fun getSegments(workoutId: Long): Single<List<SegmentEntity>> =
        segmentDao.getByWorkoutId(workoutId)

    fun updateSegment(segment: SegmentEntity): Completable =
        segmentDao.update(segment)
}
