/*
 * Room entity for one row of workout_table. An id of 0 lets Room generate the key on insert,
 * endTime defaults to 0, and shouldUpload is stored as a boolean column.
 */
package com.fenveria.storage.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "workout_table")
data class WorkoutEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    val id: Long = 0L,

    @ColumnInfo(name = "startTime")
    val startTime: Long,

    @ColumnInfo(name = "endTime")
    val endTime: Long = 0L,

    @ColumnInfo(name = "type")
    val type: String,

    @ColumnInfo(name = "activity")
    val activity: String,

    @ColumnInfo(name = "shouldUpload")
    val shouldUpload: Boolean
)
