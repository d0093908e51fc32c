package challenges;

/**
 * A goal value of a challenge, in the unit of its field.
 */
public interface ChallengeThreshold {

    double getValue();
}
