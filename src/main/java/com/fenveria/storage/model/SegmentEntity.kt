/*
 * Defines a Room table row for one segment of a workout, keyed by its time column; endTime is
 * nullable and can be set later, and rows are deleted with their parent WorkoutEntity.
 */
package com.fenveria.storage.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
    tableName = "segment_table",
    foreignKeys = [ForeignKey(
        entity = WorkoutEntity::class,
        parentColumns = ["id"],
        childColumns = ["workoutId"],
        onDelete = ForeignKey.CASCADE
    )]
)
data class SegmentEntity (
    @PrimaryKey
    @ColumnInfo(name = "time") val time: Long,
    @ColumnInfo(name = "end_time") var endTime: Long?,
    @ColumnInfo(name = "workoutId") val workoutId: Long
)
