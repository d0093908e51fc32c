package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of body data.
 */
public class UserBodyResult extends BaseResult<BodyDatum> {
}
