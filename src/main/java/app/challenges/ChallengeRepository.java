package app.challenges;

import io.reactivex.Single;

import java.util.List;

import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeModel;
import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeParticipantModel;
import com.ralnoto.tracker.shared.network.features.challenges.models.ChallengeTeamModel;

/**
 * Every operation returns a Single; none returns the challenge data directly.
 */
public interface ChallengeRepository {

    /**
     * Fetches all challenges
     */
    Single<List<ChallengeModel>> fetchChallenges();

    /**
     * Fetches leaderboard entries
     */
    Single<Integer> fetchLeaderboard();

    /**
     * Fetches challenge by id
     */
    Single<ChallengeParticipantModel> fetchChallenge(String challengeId);

    /**
     * Joins a challenge with the given participant
     */
    Single<ChallengeTeamModel> joinChallenge(ChallengeParticipantModel participantModel);
}
