package app.goals

import app.goals.ui3.GoalHelper
import app.goals.ui3.GoalMapper
import app.tags2.AssetRepository
import io.reactivex.Observable as p_2
import io.reactivex.Single as y_2
import io.reactivex.schedulers.Schedulers as a_2
import catalog.model.CatalogGoalDomainModel
import com.norvolio.network.models.GoalAvailability
import catalog.CatalogGoalsRepository
import goals.repository.GoalsDataSource

class CatalogGoalsRepositoryImpl(
    private val goalsDataSource: GoalsDataSource,
    private val mediumDataSource: AssetRepository,
) : CatalogGoalsRepository {

    /**
     * Counts matching goals; the sequence is built fresh on each subscription.
     */
    override fun countIneligibleGoals(category: String): y_2<Long?> {
        return goalsDataSource.getCatalogGoals().toObservable().flatMap {
            p_2.fromIterable(it.data)
        }.filter {
            // Keep only goals that are not ineligible
            it.availability != GoalAvailability.INELIGIBLE.availabilityName
        }.filter {
            // Exact, case-sensitive comparison against the category argument.
            it.category == category
        }.count().subscribeOn(a_2.io())
    }

    override fun getIneligibleGoal(goalKey: String): y_2<CatalogGoalDomainModel> {
        // A goal qualifies only if it is both INELIGIBLE and has this key. If none qualifies,
        // first throws NoSuchElementException.
        return goalsDataSource.getCatalogGoals().map { resource ->
            resource.data.filter {
                it?.availability == GoalAvailability.INELIGIBLE.availabilityName
            }.first { it?.key == goalKey }
        }.flatMap { resource ->
            GoalHelper.loadAssetFormat(mediumDataSource, resource.assetHeader).flatMap {
                y_2.just(
                    GoalMapper.toCatalogDomain(resource, it.href, false)
                )
            }
        }.subscribeOn(a_2.io())
    }
}
