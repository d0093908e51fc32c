package challenge;

/**
 * The activity hosting the create-challenge pages, holding what they have chosen.
 */
public interface ChallengeHost {

    ChallengeItem getChallengeItem();
}
