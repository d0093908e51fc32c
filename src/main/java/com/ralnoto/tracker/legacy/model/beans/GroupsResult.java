package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of groups.
 */
public class GroupsResult extends BaseResult<Group> {
}
