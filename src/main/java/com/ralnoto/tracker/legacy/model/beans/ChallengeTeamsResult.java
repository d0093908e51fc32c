package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of challenge teams.
 */
public class ChallengeTeamsResult extends BaseResult<ChallengeTeam> {
}
