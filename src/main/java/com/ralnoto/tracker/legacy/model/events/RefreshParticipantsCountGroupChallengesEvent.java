package com.ralnoto.tracker.legacy.model.events;

/**
 * Asks the group challenges to reload their participant counts.
 */
public class RefreshParticipantsCountGroupChallengesEvent {
}
