package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the user turned out to have no groups.
 */
public class UpdateGroupsNoGroupsEvent {
}
