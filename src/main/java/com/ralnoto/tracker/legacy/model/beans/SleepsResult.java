package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of sleep records.
 */
public class SleepsResult extends BaseResult<SleepsDatum> {
}
