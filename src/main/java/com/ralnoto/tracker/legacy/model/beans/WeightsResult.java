package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of weight readings.
 */
public class WeightsResult extends BaseResult<Weight> {
}
