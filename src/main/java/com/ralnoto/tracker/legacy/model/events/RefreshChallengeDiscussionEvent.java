package com.ralnoto.tracker.legacy.model.events;

/**
 * Asks the challenge discussion to reload.
 */
public class RefreshChallengeDiscussionEvent {
}
