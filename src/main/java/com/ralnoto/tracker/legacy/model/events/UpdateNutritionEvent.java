package com.ralnoto.tracker.legacy.model.events;

import com.ralnoto.tracker.legacy.model.beans.PostNutritionResult;

/**
 * Posted when nutrition answers were stored on the server.
 */
public class UpdateNutritionEvent {
    private final PostNutritionResult postNutritionResult;

    public UpdateNutritionEvent(PostNutritionResult postNutritionResult) {
        this.postNutritionResult = postNutritionResult;
    }

    public PostNutritionResult getPostNutritionResult() {
        return postNutritionResult;
    }
}
