/*
 * Maps one recorded route point to a row of the Trackpoints table through ActiveAndroid
 * annotations, each public field bound to the column named in its annotation. A point can be
 * filled in three ways: from an Android Location plus a segment number, through the chained
 * setters, or through the nested Builder, and all three write the same public fields. The row
 * links to its Workout through a foreign-key column. The synced flag is the one whose setter
 * SyncedModel declares, so code holding a SyncedModel can mark a point without knowing its
 * concrete type.
 */
package com.ralnoto.tracker.legacy.model.db;

import android.location.Location;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A track point of a workout route.
 */
@Table(name = "Trackpoints", id = "_id")
public class Trackpoints extends SyncedModel {
    /**
     * Stored as the referenced workout row's id and declared with ON DELETE CASCADE, which ties
     * the point's lifetime to that workout row.
     */
    @Column(name = "Workout", onDelete = Column.ForeignKeyAction.CASCADE)
    public Workout workout;
    @Column(name = "OriginId")
    public String originId;
    @Column(name = "Time")
    public String time;
    /**
     * Latitude and longitude are boxed and may be null, unlike ele and seg, which read as 0 when
     * never set.
     */
    @Column(name = "Lat")
    public Double lat;
    @Column(name = "Lng")
    public Double lng;
    @Column(name = "Ele")
    public double ele;
    @Column(name = "Seg")
    public int seg;
    @Column(name = "Dst")
    public Double dst;
    @Column(name = "Speed")
    public Double speed;
    /**
     * The annotation, not the field name, sets the column name "HorizontalAccuracy", so renaming
     * the field leaves the table schema as it is.
     */
    @Column(name = "HorizontalAccuracy")
    public Double hoirizontalAccuracy;
    @Column(name = "VerticalAccuracy")
    public Double verticalAccuracy;
    @Column(name = "Synced")
    public boolean synced;

    public Workout getWorkout() {
        return workout;
    }

    public Trackpoints setWorkout(Workout workout) {
        this.workout = workout;
        return this;
    }

    public String getOriginId() {
        return originId;
    }

    public Trackpoints setOriginId(String originId) {
        this.originId = originId;
        return this;
    }

    public String getTime() {
        return time;
    }

    public Trackpoints setTime(String time) {
        this.time = time;
        return this;
    }

    public Double getLat() {
        return lat;
    }

    public Trackpoints setLat(Double lat) {
        this.lat = lat;
        return this;
    }

    public Double getLng() {
        return lng;
    }

    public Trackpoints setLng(Double lng) {
        this.lng = lng;
        return this;
    }

    public double getEle() {
        return ele;
    }

    public Trackpoints setEle(double ele) {
        this.ele = ele;
        return this;
    }

    public int getSeg() {
        return seg;
    }

    public Trackpoints setSeg(int seg) {
        this.seg = seg;
        return this;
    }

    public Double getDst() {
        return dst;
    }

    public Trackpoints setDst(Double dst) {
        this.dst = dst;
        return this;
    }

    public Double getSpeed() {
        return speed;
    }

    public Trackpoints setSpeed(Double speed) {
        this.speed = speed;
        return this;
    }

    public Double getHoirizontalAccuracy() {
        return hoirizontalAccuracy;
    }

    public Trackpoints setHoirizontalAccuracy(Double hoirizontalAccuracy) {
        this.hoirizontalAccuracy = hoirizontalAccuracy;
        return this;
    }

    public Double getVerticalAccuracy() {
        return verticalAccuracy;
    }

    public Trackpoints setVerticalAccuracy(Double verticalAccuracy) {
        this.verticalAccuracy = verticalAccuracy;
        return this;
    }

    /**
     * Reads the flag written by setSynced or the Builder; it is false for any point never marked.
     */
    public boolean getSynced() {
        return synced;
    }

    /**
     * No-argument constructor, also used by the Builder; every field starts at its Java default of
     * null, 0 or false.
     */
    public Trackpoints() {
    }

    /** A point at the given fix, in the given segment of the route. */
    public Trackpoints(Location location, int seg) {
        // Only position, altitude and segment come from this constructor; time, distance, speed,
        // accuracies, origin id and workout stay null, so callers set them afterwards, for example
        // through setWorkout. The doubles from Location are boxed here, so lat and lng are never
        // null on this path.
        this.lat = location.getLatitude();
        this.lng = location.getLongitude();
        // For a fix without altitude, getAltitude returns 0.0, so such a point stores elevation 0
        // and cannot be told apart from a fix at sea level.
        this.ele = location.getAltitude();
        this.seg = seg;
    }

    /**
     * Narrows the return type to Trackpoints so that a chain keeps this class's setters, as in
     * point.setSynced(true).setDst(12.5).
     */
    @Override
    public Trackpoints setSynced(boolean synced) {
        this.synced = synced;
        return this;
    }
    /**
     * Collects values into a single Trackpoints made when the Builder is created. Each method
     * writes straight into it, so nothing is validated and unset fields keep the defaults of the
     * no-argument constructor.
     */
    public static class Builder {
        private final Trackpoints built = new Trackpoints();

        public Builder workout(Workout workout) {
            built.workout = workout;
            return this;
        }

        public Builder originId(String originId) {
            built.originId = originId;
            return this;
        }

        public Builder time(String time) {
            built.time = time;
            return this;
        }

        public Builder lat(Double lat) {
            built.lat = lat;
            return this;
        }

        public Builder lng(Double lng) {
            built.lng = lng;
            return this;
        }

        public Builder ele(double ele) {
            built.ele = ele;
            return this;
        }

        public Builder seg(int seg) {
            built.seg = seg;
            return this;
        }

        public Builder dst(Double dst) {
            built.dst = dst;
            return this;
        }

        public Builder speed(Double speed) {
            built.speed = speed;
            return this;
        }

        public Builder hoirizontalAccuracy(Double hoirizontalAccuracy) {
            built.hoirizontalAccuracy = hoirizontalAccuracy;
            return this;
        }

        public Builder verticalAccuracy(Double verticalAccuracy) {
            built.verticalAccuracy = verticalAccuracy;
            return this;
        }

        public Builder synced(boolean synced) {
            built.synced = synced;
            return this;
        }

        /**
         * Returns that same instance on every call rather than a copy, so builder calls made after
         * build() still change the returned point, and two build() calls give one shared object.
         */
        public Trackpoints build() {
            return built;
        }
    }
}
