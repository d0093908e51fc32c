package challenge.leaderboard;

import bo.y_2;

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
     * Returns the y_2 for the given visibility, PUBLIC or PRIVATE.
     */
    y_2 resolve(Visibility validity);

}
