package com.ralnoto.tracker.legacy.model.events;

/**
 * Asks the overview to reload its goals counter.
 */
public class RefreshMeOverviewGoalsCounterEvent {
}
