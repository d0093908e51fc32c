/*
 * Plain holder for the lifestyle header totals. Each has-check is true only for a value above
 * zero, so a negative total counts as absent, just like zero.
 */
package com.ralnoto.tracker.legacy.model;

/**
 * Totals shown in the lifestyle header; a zero total counts as not there.
 */
public class LifestyleHeaderData {
    /**
     * workouts is a boxed Integer that may be null and has no has-check; the other totals are
     * primitives that start at 0 and read as absent until set.
     */
    private Integer workouts;
    private double duration;
    private double distance;
    private double energy;
    private long steps;
    private double ascent;

    public Integer getWorkouts() {
        return workouts;
    }

    public void setWorkouts(Integer workouts) {
        this.workouts = workouts;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    /**
     * For example, 0.0 or -5 gives false and 0.1 gives true.
     */
    public boolean hasDuration() {
        return duration > 0;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean hasDistance() {
        return distance > 0;
    }

    public double getEnergy() {
        return energy;
    }

    public void setEnergy(double energy) {
        this.energy = energy;
    }

    public boolean hasEnergy() {
        return energy > 0;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public boolean hasSteps() {
        return steps > 0;
    }

    public double getAscent() {
        return ascent;
    }

    public void setAscent(double ascent) {
        this.ascent = ascent;
    }

    public boolean hasAscent() {
        return ascent > 0;
    }
}
