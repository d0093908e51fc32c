package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.LifestylesResult;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;

/**
 * The user's health scores together with the lifestyle answers they were computed from, as
 * loaded in one go.
 */
public class HealthScoreLifestyleHolder {
    private final UserHealthScoreResult healthScoreResult;
    private final LifestylesResult data;

    public HealthScoreLifestyleHolder(UserHealthScoreResult healthScoreResult, LifestylesResult data) {
        this.healthScoreResult = healthScoreResult;
        this.data = data;
    }

    public UserHealthScoreResult getHealthScoreResult() {
        return healthScoreResult;
    }

    public LifestylesResult getData() {
        return data;
    }
}
