package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of nutrition answers.
 */
public class NutritionResult extends BaseResult<NutritionDatum> {
}
