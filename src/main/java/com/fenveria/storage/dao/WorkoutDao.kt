package com.fenveria.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.fenveria.storage.model.WorkoutEntity
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The recorded workouts; WorkoutDaoImpl runs the statements.
 */
@Dao
interface WorkoutDao {

    /** Fails when no workout has this id. */
    @Query("SELECT * FROM workout_table WHERE id = :id")
    fun getById(id: Long): Single<WorkoutEntity>

    @Update
    fun update(workout: WorkoutEntity): Completable

    /** Emits the id the database gave the new row. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAndGetId(workout: WorkoutEntity): Single<Long>

    /** Deleting a workout deletes its locations and segments too (foreign keys cascade). */
    @Query("DELETE FROM workout_table WHERE id = :id")
    fun deleteById(id: Long): Completable
}
