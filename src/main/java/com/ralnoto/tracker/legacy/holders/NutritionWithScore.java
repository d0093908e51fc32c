package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.NutritionResult;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;

import java.util.List;

/**
 * The user's nutrition answers together with the health scores, as loaded in one go.
 */
public class NutritionWithScore {
    private final UserHealthScoreResult healthScores;
    private final NutritionResult nutrition;

    public NutritionWithScore(UserHealthScoreResult healthScores, NutritionResult nutrition) {
        this.healthScores = healthScores;
        this.nutrition = nutrition;
    }

    public UserHealthScoreResult getHealthScores() {
        return healthScores;
    }

    public NutritionResult getNutrition() {
        return nutrition;
    }

    /**
     * The links of the nutrition answers (their "self" link is where they are saved).
     */
    public List getLinks() {
        return nutrition == null ? null : nutrition.getLinks();
    }
}
