package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of permissions.
 */
public class PermissionsResult extends BaseResult<Permission> {
}
