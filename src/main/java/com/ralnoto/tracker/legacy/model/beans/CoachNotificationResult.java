package com.ralnoto.tracker.legacy.model.beans;

import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;

/**
 * A page of coach notifications.
 */
public class CoachNotificationResult extends BaseResult<NotificationDatum> {
}
