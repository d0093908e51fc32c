package com.ralnoto.tracker.legacy.model.beans;

/**
 * Reply to storing nutrition answers: the stored answers.
 */
public class PostNutritionResult extends NutritionDatum {
}
