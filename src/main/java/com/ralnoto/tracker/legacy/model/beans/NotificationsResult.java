package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of notifications.
 */
public class NotificationsResult extends BaseResult<NotificationDatum> {
}
