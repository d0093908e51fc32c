package com.fenveria.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fenveria.storage.model.SegmentEntity
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The recording segments of workouts (one per stretch between pauses); SegmentDaoImpl runs the
 * statements.
 */
@Dao
interface SegmentDao {

    /** A segment with the same start time replaces the stored one, so closing it re-inserts it. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(segment: SegmentEntity): Completable

    /** The segments of one workout, oldest first. */
    @Query("SELECT * FROM segment_table WHERE workoutId = :workoutId ORDER BY time ASC")
    fun getByWorkoutId(workoutId: Long): Single<List<SegmentEntity>>

    @Update
    fun update(segment: SegmentEntity): Completable
}
