package app.goals

import app.goals.ui3.GoalHelper
import app.goals.ui3.GoalMapper
import app.tags2.AssetRepository
import io.reactivex.Observable as p_2
import io.reactivex.Single as y_2
import app.futures.a_2
import com.norvolio.network.models.GoalAvailability
import domain.CatalogGoalsRepository
import goals.repository.GoalsDataSource

class CatalogGoalsRepositoryImpl(
    private val goalsDataSource: GoalsDataSource,
    private val mediumDataSource: AssetRepository,
) : CatalogGoalsRepository {

    /**
     * Counts matching goals; the sequence is built fresh on each subscription.
     */
    override fun countIneligibleGoals(category: String): y_2<Long?> {
        return goalsDataSource.getCatalogGoals().S().flatMap {
            p_2.fromIterable(it.data)
        }.filter {
            // Keep only goals that are not ineligible
            it.availability != GoalAvailability.INELIGIBLE.availabilityName
        }.filter {
            // Exact, case-sensitive comparison against the category argument.
            it.category == category
        }.count().N(a_2.c())
    }

    override fun getIneligibleGoal(goalKey: String): y_2<Goal> {
        // A goal qualifies only if it is both INELIGIBLE and has this key. If none qualifies,
        // first throws NoSuchElementException.
        return goalsDataSource.getCatalogGoals().C { resource ->
            resource.data.filter {
                it?.availability == GoalAvailability.INELIGIBLE.availabilityName
            }.first { it?.key == goalKey }
        }.t { resource ->
            GoalHelper.loadAssetFormat(mediumDataSource, resource.assetHeader).t {
                y_2.B(
                    GoalMapper.toCatalogDomain(resource, it.href, false)
                )
            }
        }.N(a_2.c())
    }
}
