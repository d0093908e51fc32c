package challenge;

/**
 * A {@link ChallengeHost} whose choices are the state of its pages.
 */
public interface PageStateProvider extends ChallengeHost {

    ChallengeItem getPageState();

    @Override
    default ChallengeItem getChallengeItem() {
        return getPageState();
    }
}
