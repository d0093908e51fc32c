/*
 * Holds one split table: a unit, a value string and a list of intervals, where each interval has
 * an optional duration and coordinates. It is marked for Parceler, and its parcel classes use the
 * no-argument constructors and then fill in the fields.
 */
package com.ralnoto.tracker.legacy.model.beans;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class MoveSplit {
    private String unit;
    private String value;
    private List<SplitInterval> intervals;

    /**
     * Package-private so that the parcel reader can create an empty instance before it sets the
     * fields.
     */
    MoveSplit() {
    }

    public MoveSplit(String unit, String value, List<SplitInterval> intervals) {
        this.unit = unit;
        this.value = value;
        this.intervals = intervals;
    }

    @Nullable
    public List<SplitInterval> getIntervals() {
        return intervals;
    }

    @Nullable
    public String getUnit() {
        return unit;
    }

    @Nullable
    public String getValue() {
        return value;
    }

    /**
     * The fields are package-private and may be null; the parcel code writes a presence flag ahead
     * of each one.
     */
    @Parcel
    public static class SplitInterval {
        @Nullable
        Long duration;

        @Nullable
        Double lat;

        @Nullable
        Double lng;

        SplitInterval() {
        }

        @Nullable
        public Long getDuration() {
            return duration;
        }

        @Nullable
        public Double getLat() {
            return lat;
        }

        @Nullable
        public Double getLng() {
            return lng;
        }
    }

    /**
     * With source retention the constants serve only as plain strings in code; nothing in
     * MoveSplit checks the unit against them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SplitUnitSystem {
        String KM_UNIT = "kilometer";
        String MILES_UNIT = "mile";
    }
}
