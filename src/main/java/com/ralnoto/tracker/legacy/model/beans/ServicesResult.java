package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of services.
 */
public class ServicesResult extends BaseResult<ServiceDatum> {
}
