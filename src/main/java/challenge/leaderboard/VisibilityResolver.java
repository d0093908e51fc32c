package challenge.leaderboard;

import com.ralnoto.tracker.legacy.utils.OptionalValue;

import io.reactivex.Single;

/**
 * Resolves a {@link Visibility}.
 */
public interface VisibilityResolver
{
    enum Visibility
    {
        PUBLIC,
        PRIVATE
    }

    /**
     * Returns the Single for the given visibility, PUBLIC or PRIVATE.
     */
    Single<OptionalValue<String>> resolve(Visibility validity);

}
