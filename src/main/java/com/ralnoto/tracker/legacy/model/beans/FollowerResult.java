package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of follow relations.
 */
public class FollowerResult extends BaseResult<FollowerBody> {
}
