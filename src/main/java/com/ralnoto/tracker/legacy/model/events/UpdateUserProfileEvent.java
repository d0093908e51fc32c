package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the user profile changed.
 */
public class UpdateUserProfileEvent {
}
