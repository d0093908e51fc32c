/*
 * Event carrying the social challenge that was joined; the no-argument constructor leaves it null,
 * hence the nullable getter.
 */
package com.ralnoto.tracker.legacy.model.events;

import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;

public class ChallengeJoinEvent {

	private SocialChallenge socialChallenge;

	public ChallengeJoinEvent() {

	}

	public ChallengeJoinEvent(SocialChallenge items) {

		this.socialChallenge = items;
	}

	@Nullable
	public SocialChallenge getSocialChallenge() {
		return socialChallenge;
	}
}
