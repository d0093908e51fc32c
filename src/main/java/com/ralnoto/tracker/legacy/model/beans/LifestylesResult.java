package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of lifestyle answers.
 */
public class LifestylesResult extends BaseResult<LifestylesDatum> {
}
