/*
 * Stores one heart rate sample of a workout as a row of "HeartrateTimeseries": the beats per
 * minute, an optional rr value, the time, an origin id and a synced flag. Unlike the other rows
 * here it extends SyncedModel. Its setSynced overrides that type's method but returns this class,
 * so calls still chain. Samples are made through the chained setters or
 * HeartrateTimeseriesBuilder.
 */
package com.ralnoto.tracker.legacy.model.db;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A heart rate sample recorded during a workout.
 */
@Table(name = "HeartrateTimeseries", id = "_id")
public class HeartrateTimeseries extends SyncedModel {
    /**
     * Declared with cascade on delete, so the foreign key ties each sample to its workout row.
     */
    @Column(name = "Workout", onDelete = Column.ForeignKeyAction.CASCADE)
    public Workout workout;
    @Column(name = "OriginId")
    public String originId;
    @Column(name = "Time")
    public String time;
    /**
     * A primitive int, so a sample that was never set reads 0 rather than null.
     */
    @Column(name = "BPM")
    public int bpm;
    /**
     * Boxed, so a sample may lack it and read null.
     */
    @Column(name = "Rr")
    public Double rr;
    @Column(name = "Synced")
    public boolean synced;

    public Workout getWorkout() {
        return workout;
    }

    public HeartrateTimeseries setWorkout(Workout workout) {
        this.workout = workout;
        return this;
    }

    public String getOriginId() {
        return originId;
    }

    public HeartrateTimeseries setOriginId(String originId) {
        this.originId = originId;
        return this;
    }

    public String getTime() {
        return time;
    }

    public HeartrateTimeseries setTime(String time) {
        this.time = time;
        return this;
    }

    /**
     * The getter is named getBPM while its setter is setBpm; both use the field bpm.
     */
    public int getBPM() {
        return bpm;
    }

    public HeartrateTimeseries setBpm(int bpm) {
        this.bpm = bpm;
        return this;
    }

    public Double getRr() {
        return rr;
    }

    public HeartrateTimeseries setRr(Double rr) {
        this.rr = rr;
        return this;
    }

    public boolean getSynced() {
        return synced;
    }

    @Override
    public HeartrateTimeseries setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }
    public static class HeartrateTimeseriesBuilder {
        private final HeartrateTimeseries built = new HeartrateTimeseries();

        public HeartrateTimeseriesBuilder workout(Workout workout) {
            built.workout = workout;
            return this;
        }

        public HeartrateTimeseriesBuilder originId(String originId) {
            built.originId = originId;
            return this;
        }

        public HeartrateTimeseriesBuilder time(String time) {
            built.time = time;
            return this;
        }

        public HeartrateTimeseriesBuilder bpm(int bpm) {
            built.bpm = bpm;
            return this;
        }

        public HeartrateTimeseriesBuilder rr(Double rr) {
            built.rr = rr;
            return this;
        }

        public HeartrateTimeseriesBuilder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy, so each builder should be used
         * for one sample.
         */
        public HeartrateTimeseries build() {
            return built;
        }
    }
}
