package app.points.usecase;

import io.reactivex.Single;

/**
 * Tells whether the member has an open AWO offer (a Single of Boolean).
 */
public interface AwoStatusChecker {

    Single checkAwo();
}
