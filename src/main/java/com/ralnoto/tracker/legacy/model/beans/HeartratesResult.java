package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of heart rate readings.
 */
public class HeartratesResult extends BaseResult<HeartrateDatum> {
}
