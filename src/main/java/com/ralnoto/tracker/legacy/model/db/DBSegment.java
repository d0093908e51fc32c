/*
 * Maps a timed segment of a Workout onto the "Segments" table, with a workout reference column
 * whose deletes and updates cascade from the workout row. Start and end times are kept as strings,
 * and setSynced returns the segment so calls can be chained.
 */
package com.ralnoto.tracker.legacy.model.db;

import androidx.annotation.NonNull;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Segments", id = "_id")
public class DBSegment extends SyncedModel {

    public static final String COL_COMPLETE = "Complete";
    public static final String COL_SEGMENT_WORKOUT = "Workout";

    @Column(name = COL_COMPLETE)
    private boolean complete;
    /**
     * Deleting or updating the referenced Workout row cascades to the segments that point at it.
     */
    @Column(name = COL_SEGMENT_WORKOUT, onDelete = Column.ForeignKeyAction.CASCADE, onUpdate = Column.ForeignKeyAction.CASCADE)
    public Workout workout;
    @Column(name = "Time")
    private String time;
    @Column(name = "EndTime")
    private String endTime;
    @Column(name = "Synced")
    private boolean synced;

    public DBSegment() {
    }

    /**
     * Leaves complete and synced at false; both change only through their setters.
     */
    public DBSegment(@NonNull String time, @NonNull String endTime, @NonNull Workout workout) {
        this.workout = workout;
        this.time = time;
        this.endTime = endTime;
    }

    /**
     * Returns this instead of void so callers can chain it, narrowing the inherited return type to
     * DBSegment.
     */
    @Override
    public DBSegment setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    @NonNull
    public String getTime() {
        return time;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean completed) {
        this.complete = completed;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
