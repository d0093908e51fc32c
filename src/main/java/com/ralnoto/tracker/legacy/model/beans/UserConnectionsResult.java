package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of the user's connections.
 */
public class UserConnectionsResult extends BaseResult<ConnectionDatum> {
}
