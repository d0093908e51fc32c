/*
 * Daily summaries come through BaseResult typed with SummaryItem. Each item holds one day's
 * totals, plus a Sources object naming where its sleep and movement values came from.
 */
package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import java.util.List;

/**
 * Daily summaries of movement and sleep.
 */
public class SummariesResult extends BaseResult<SummariesResult.SummaryItem> {

    /** Totals of one day. Sleep values are -1 when there is no sleep data. */
    public static class SummaryItem {
        String id;
        String date;
        /**
         * The movement totals are primitives, so an item without them reports 0 rather than null.
         */
        double distance;
        double energy;
        double normenergy;
        double ascent;
        double duration;
        long steps;
        int workouts;
        /**
         * The -1 defaults come from field initializers, so an item with no sleep values set
         * reports -1 from getBed, getAsleep and getAwoken.
         */
        int bed = -1;
        int asleep = -1;
        int awoken = -1;
        /**
         * Unlike the int sleep fields, efficiency is a boxed Double, so a missing value shows up
         * here as null, not -1.
         */
        Double efficiency;
        Sources sources;

        public String getId() {
            return id;
        }

        public String getDate() {
            return date;
        }

        public double getDistance() {
            return distance;
        }

        public double getEnergy() {
            return energy;
        }

        public double getNormenergy() {
            return normenergy;
        }

        public double getAscent() {
            return ascent;
        }

        public double getDuration() {
            return duration;
        }

        public long getSteps() {
            return steps;
        }

        public int getWorkouts() {
            return workouts;
        }

        public int getBed() {
            return bed;
        }

        public int getAsleep() {
            return asleep;
        }

        public int getAwoken() {
            return awoken;
        }

        public Double getEfficiency() {
            return efficiency;
        }

        public Sources getSources() {
            return sources;
        }
    }

    /** Names of the sources the values of a day came from. */
    public static class Sources {
        List<String> sleep;
        List<String> movement;

        public List<String> getSleep() {
            return sleep;
        }

        public List<String> getMovement() {
            return movement;
        }
    }
}
