/*
 * Answers catalog-goal queries by fetching the catalog list from the goals data source and
 * filtering it in Rx chains that subscribe on the IO scheduler. One query counts goals in a
 * category; the other picks one ineligible goal by key, then resolves its asset header through the
 * asset repository before mapping it to a domain model.
 */
package app.goals

import app.goals.ui3.GoalHelper
import app.goals.ui3.GoalMapper
import app.tags2.AssetRepository
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import catalog.model.CatalogGoalDomainModel
import com.norvolio.network.models.GoalAvailability
import catalog.CatalogGoalsRepository
import goals.repository.GoalsDataSource

class CatalogGoalsRepositoryImpl(
    private val goalsDataSource: GoalsDataSource,
    private val mediumDataSource: AssetRepository,
) : CatalogGoalsRepository {

    override fun countIneligibleGoals(category: String): Single<Long?> {
        // Flattens the catalog's data list into single goals so each one passes the availability
        // and exact category filters on its own; count() then emits how many remain, 0 for an
        // empty list.
        return goalsDataSource.getCatalogGoals().toObservable().flatMap {
            Observable.fromIterable(it.data)
        }.filter {
            // Keep only goals that are not ineligible
            it.availability != GoalAvailability.INELIGIBLE.availabilityName
        }.filter {
            it.category == category
        }.count().subscribeOn(Schedulers.io())
    }

    override fun getIneligibleGoal(goalKey: String): Single<CatalogGoalDomainModel> {
        // first() throws NoSuchElementException when no ineligible goal has this key, and map
        // turns that into an error of the Single, so the asset lookup never runs.
        return goalsDataSource.getCatalogGoals().map { resource ->
            resource.data.filter {
                it?.availability == GoalAvailability.INELIGIBLE.availabilityName
            }.first { it?.key == goalKey }
        }.flatMap { resource ->
            GoalHelper.loadAssetFormat(mediumDataSource, resource.assetHeader).flatMap {
                Single.just(
                    GoalMapper.toCatalogDomain(resource, it.href, false)
                )
            }
        }.subscribeOn(Schedulers.io())
    }
}
