package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of BMI values.
 */
public class BMIsResult extends BaseResult<BMIDatum> {
}
