package catalog;

import catalog.model.CatalogGoalDomainModel;
import io.reactivex.Single;

/**
 * The catalog goals by eligibility.
 */
public interface CatalogGoalsRepository {

    /**
     * How many catalog goals of the category the member may join.
     */
    Single<Long> countIneligibleGoals(String category);

    /**
     * The catalog goal with this key among those the member may not join; fails when there is
     * none.
     */
    Single<CatalogGoalDomainModel> getIneligibleGoal(String goalKey);

    /**
     * Stops pending loads; without running work there is nothing to stop.
     */
    default void cancel() {
    }
}
