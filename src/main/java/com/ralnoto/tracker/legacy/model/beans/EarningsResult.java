package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of earnings.
 */
public class EarningsResult extends BaseResult<Earnings> {
}
