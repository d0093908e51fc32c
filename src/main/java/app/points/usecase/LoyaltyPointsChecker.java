package app.points.usecase;

import io.reactivex.Single;

/**
 * Tells whether the member takes part in the loyalty programme (a Single of Boolean).
 */
public interface LoyaltyPointsChecker {

    Single hasLoyaltyPoints();
}
