package com.ralnoto.tracker.legacy.model.events;

/**
 * Asks the challenge overview to reload its participant count.
 */
public class RefreshParticipantsCountChallengeGeneralEvent {
}
