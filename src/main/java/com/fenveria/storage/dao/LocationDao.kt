package com.fenveria.storage.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenveria.storage.model.LocationEntity
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The recorded locations of workouts; LocationDaoImpl runs the statements.
 */
@Dao
interface LocationDao {

    /** A location with the same time replaces the stored one. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(location: LocationEntity): Completable

    /** The locations of one workout, oldest first. */
    @Query("SELECT * FROM location_table WHERE workoutId = :workoutId ORDER BY time ASC")
    fun getByWorkoutId(workoutId: Long): Single<List<LocationEntity>>

    @Query("DELETE FROM location_table")
    fun deleteAll(): Completable

    /** Deletes the given locations, matched by time. */
    @Delete
    fun delete(locations: List<LocationEntity>): Completable
}
