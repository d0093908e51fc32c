package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of points bookings.
 */
public class PointsResult extends BaseResult<PointDatum> {
}
