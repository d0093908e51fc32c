/*
 * Holds the values the extended rewards screen shows for one week as a plain bean that the
 * Parceler library can wrap for passing between screens. Nothing is computed here: each getter
 * returns exactly what its setter last stored.
 */
package com.ralnoto.tracker.legacy.features.rewards.points;

import com.ralnoto.tracker.legacy.model.beans.Earnings;

import java.util.List;

import org.parceler.Parcel;

/**
 * The current week's rewards as the extended rewards screen shows them: the activity and sleep
 * earnings of the week, the points balance, whether the current weight is tracked, and how much of
 * each main category's points share has been earned (in percent).
 */
@Parcel
public class ExtendedRewardValue {

    /**
     * No setter limits the percent values, so a value outside 0 to 100 reaches whatever draws it
     * unchanged.
     */
    int totalBodyPointsPct;
    int totalLifestylePointsPct;
    int totalMindPointsPct;
    /**
     * Null until setSleepEarnings is called, and the getter returns the stored list itself, so
     * changes made through it show up here as well.
     */
    List<Earnings> sleepEarnings;
    int totalPoints;
    List<Earnings> activityEarnings;
    /**
     * The field keeps the "is" prefix, but its accessors are named isCurrentWeightTracked and
     * setCurrentWeightTracked.
     */
    boolean isCurrentWeightTracked;
    int totalCoachPointsPct;

    /**
     * Parceler's default field serialization rebuilds instances through this no-argument
     * constructor; every field starts at 0, false or null.
     */
    public ExtendedRewardValue() {
    }

    public int getTotalBodyPointsPct() {
        return totalBodyPointsPct;
    }

    public void setTotalBodyPointsPct(int totalBodyPointsPct) {
        this.totalBodyPointsPct = totalBodyPointsPct;
    }

    public int getTotalLifestylePointsPct() {
        return totalLifestylePointsPct;
    }

    public void setTotalLifestylePointsPct(int totalLifestylePointsPct) {
        this.totalLifestylePointsPct = totalLifestylePointsPct;
    }

    public int getTotalMindPointsPct() {
        return totalMindPointsPct;
    }

    public void setTotalMindPointsPct(int totalMindPointsPct) {
        this.totalMindPointsPct = totalMindPointsPct;
    }

    public List<Earnings> getSleepEarnings() {
        return sleepEarnings;
    }

    public void setSleepEarnings(List<Earnings> sleepEarnings) {
        this.sleepEarnings = sleepEarnings;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public List<Earnings> getActivityEarnings() {
        return activityEarnings;
    }

    public void setActivityEarnings(List<Earnings> activityEarnings) {
        this.activityEarnings = activityEarnings;
    }

    public boolean isCurrentWeightTracked() {
        return isCurrentWeightTracked;
    }

    /**
     * The parameter drops the "is" prefix while the field keeps it, so the assignment needs no
     * "this.".
     */
    public void setCurrentWeightTracked(boolean currentWeightTracked) {
        isCurrentWeightTracked = currentWeightTracked;
    }

    public int getTotalCoachPointsPct() {
        return totalCoachPointsPct;
    }

    public void setTotalCoachPointsPct(int totalCoachPointsPct) {
        this.totalCoachPointsPct = totalCoachPointsPct;
    }
}
