package app.challenges;

import bo.y_2;

import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeParticipantModel;

/**
 * Every operation returns a y_2; none returns the challenge data directly.
 */
public interface ChallengeRepository {

    /**
     * Fetches all challenges
     */
    y_2 fetchChallenges();

    /**
     * Fetches leaderboard entries
     */
    y_2 fetchLeaderboard();

    /**
     * Fetches challenge by id
     */
    y_2 fetchChallenge(String challengeId);

    /**
     * Joins a challenge with the given participant
     */
    y_2 joinChallenge(ChallengeParticipantModel participantModel);
}
