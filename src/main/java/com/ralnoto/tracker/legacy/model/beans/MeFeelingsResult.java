package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * The quality-of-life answers of the user, with the health scores they led to.
 */
public class MeFeelingsResult extends BaseResult<Feelings> {
    UserHealthScoreResult healthScoreResult;

    public UserHealthScoreResult getHealthScoreResult() {
        return healthScoreResult;
    }

    public void setHealthScoreResult(UserHealthScoreResult healthScoreResult) {
        this.healthScoreResult = healthScoreResult;
    }
}
