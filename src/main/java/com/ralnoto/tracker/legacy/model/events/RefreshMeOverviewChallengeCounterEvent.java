package com.ralnoto.tracker.legacy.model.events;

/**
 * Asks the overview to reload its challenge counter.
 */
public class RefreshMeOverviewChallengeCounterEvent {
}
