/*
 * Maps a pair of a workout reference and an end-time string to a row of the WorkoutEndTimes table.
 * Values are set through chained setters or through the nested Builder, which fills and returns
 * one instance.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * End time of a finished workout, kept until the workout on the server has it.
 */
@Table(name = "WorkoutEndTimes", id = "_id")
public class WorkoutEndTime extends BaseFenveriaModel {
    /**
     * Stored as the workout row's id and declared to cascade on delete, so the end-time row goes
     * away together with its workout.
     */
    @Column(name = "Workout", onDelete = Column.ForeignKeyAction.CASCADE)
    public Workout workout;
    @Column(name = "EndTime")
    public String endTime;

    public Workout getWorkout() {
        return workout;
    }

    public WorkoutEndTime setWorkout(Workout workout) {
        this.workout = workout;
        return this;
    }

    public String getEndTime() {
        return endTime;
    }

    public WorkoutEndTime setEndTime(String endTime) {
        this.endTime = endTime;
        return this;
    }

    public static class Builder {
        private final WorkoutEndTime built = new WorkoutEndTime();

        public Builder workout(Workout workout) {
            built.workout = workout;
            return this;
        }

        public Builder endTime(String endTime) {
            built.endTime = endTime;
            return this;
        }

        public WorkoutEndTime build() {
            return built;
        }
    }
}
