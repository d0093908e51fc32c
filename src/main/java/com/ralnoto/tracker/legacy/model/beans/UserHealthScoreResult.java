package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of health scores of the user.
 */
public class UserHealthScoreResult extends BaseResult<DatumHealthScores> {
}
