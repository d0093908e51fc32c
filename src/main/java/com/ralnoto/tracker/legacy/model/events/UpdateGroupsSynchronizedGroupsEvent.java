package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the groups were synchronised.
 */
public class UpdateGroupsSynchronizedGroupsEvent {
}
