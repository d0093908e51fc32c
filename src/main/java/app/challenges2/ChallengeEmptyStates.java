/*
 * Declares the sources for challenge link and empty-state data, plus a static helper that emulates
 * a default argument for getEmptyStateFor.
 */
package app.challenges2;

import app.challenge.flow.LinkDomainModel;

import app.challenge.flow.ChallengeDomainModel;
import app.challenge.flow.EmptyStateDomainModel;
import io.reactivex.Single;

import java.util.List;

public interface ChallengeEmptyStates {
    LinkDomainModel getChallengeState();

    Single<List<ChallengeDomainModel>> getEmptyState();

    Single<EmptyStateDomainModel> getEmptyStateFor(int position);

    public static abstract class Defaults {
        // Uses 0 for the argument when bit 0 of the mask is set.
        public static Single<EmptyStateDomainModel> getEmptyStateWithDefaults(ChallengeEmptyStates challengeEmptyStates, int position, int defaultsMask, Object superCall) {
            // A non-null superCall is rejected before the mask is read. Only bit 0 counts: with
            // position 5, mask 1 calls getEmptyStateFor(0), while mask 2 keeps 5.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getChallengesEmptyState");
            } else if ((defaultsMask & 1) != 0) {
                position = 0;
            }
            return challengeEmptyStates.getEmptyStateFor(position);
        }
    }
}
