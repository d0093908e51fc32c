package com.ralnoto.tracker.legacy.model.events;

/**
 * Asks the social screens to reload their notification counters.
 */
public class RefreshSocialNotificationsCountersEvent {
}
