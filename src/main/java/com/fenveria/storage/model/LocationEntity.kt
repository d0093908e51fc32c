/*
 * Defines a Room table row for one location sample tied to a workout by workoutId; deleting the
 * parent WorkoutEntity row deletes its location rows.
 */
package com.fenveria.storage.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(
    tableName = "location_table",
    foreignKeys = [ForeignKey(
        entity = WorkoutEntity::class,
        parentColumns = ["id"],
        childColumns = ["workoutId"],
        onDelete = ForeignKey.CASCADE
    )]
)
/**
 * Time alone is the primary key, so two samples with equal time conflict even when their workoutId
 * differs.
 */
data class LocationEntity (
    @PrimaryKey
    @ColumnInfo(name = "time") val time: Long,
    @ColumnInfo(name = "lat") val lat: Float,
    @ColumnInfo(name = "lng") val lng: Float,
    @ColumnInfo(name = "altitude") val altitude: Float,
    @ColumnInfo(name = "accuracy") val accuracy: Float,
    @ColumnInfo(name = "workoutId") val workoutId: Long
)
