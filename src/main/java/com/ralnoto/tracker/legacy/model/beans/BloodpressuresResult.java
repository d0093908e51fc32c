package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of blood pressure readings.
 */
public class BloodpressuresResult extends BaseResult<BloodPressureDatum> {
}
