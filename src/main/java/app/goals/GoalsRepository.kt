/*
 * Joins a user's goals with the goal catalog. It loads the catalog first, then the user goals,
 * keeps or drops them through GoalHelper.filterRecentGoals according to recent, and moves finished
 * goals to the end. Each user goal is then paired with its catalog entry and mapped through
 * GoalMapper into one domain model collection. Both public loads subscribe on the io scheduler.
 */
package app.goals

import app.domain.DomainModel
import app.domain.DomainModelCollection
import app.goals.ui3.GoalHelper
import app.goals.ui3.GoalMapper
import app.tags2.AssetRepository
import io.reactivex.Single
import io.reactivex.SingleSource
import com.norvolio.network.models.CatalogGoalModel
import com.norvolio.network.models.GoalStatus
import com.norvolio.network.models.UserGoalModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import goals.repository.GoalsDataSource
import app.goals.repository.JoinedGoalsRepository
import io.reactivex.schedulers.Schedulers

class GoalsRepository(
    private val goalsDataSource: GoalsDataSource,
    private val mediumDataSource: AssetRepository
) : JoinedGoalsRepository {

    /**
     * A goal is finished when its status string equals the status name of FAILED, ABANDONED or
     * COMPLETED; any other status string counts as unfinished.
     */
    private fun isFinishedGoal(model: UserGoalModel): Boolean =
        model.status == GoalStatus.FAILED.statusName || model.status == GoalStatus.ABANDONED.statusName || model.status == GoalStatus.COMPLETED.statusName

    override fun getJoinedGoals(recent: Boolean) = goalsDataSource.catalogGoals()
        .flatMap { joinWithUserGoals(it, recent) }
        .subscribeOn(Schedulers.io())

    override fun getActiveGoals(): Single<CollectionModel<UserGoalModel>> =
        goalsDataSource.getActiveGoals()
            .subscribeOn(Schedulers.io())

    override fun cancel() {
        // Delegates only to the interface's default cancel; nothing in this class is cancelled
        // here.
        super<JoinedGoalsRepository>.cancel()
    }

    private fun joinWithUserGoals(
        catalogGoals: CollectionModel<CatalogGoalModel>,
        recent: Boolean
    ): Single<DomainModelCollection> {
        // concatMapSingle maps one goal at a time and keeps the sorted order, and toList then
        // gathers the results into a single collection.
        return goalsDataSource.userGoals()
            .map { CollectionModel(GoalHelper.filterRecentGoals(it.data, recent), it.links) }
            .map { sortGoals(it) }
            .flattenAsObservable { goals -> goals }
            .concatMapSingle { userGoal ->
                joinCatalogGoal(catalogGoals, userGoal)
            }.toList()
            .map { DomainModelCollection(it) }
    }

    // Finished goals (failed, abandoned, completed) go after the others.
    private fun sortGoals(collection: CollectionModel<UserGoalModel>) =
        collection.data.toList().sortedWith(Comparator { m1, m2 ->
            when {
                // Goals in the same group compare equal, and sortedWith is stable, so the order
                // within each group is kept, e.g. [completed A, active B, failed C] becomes [B, A,
                // C].
                isFinishedGoal(m1) && !isFinishedGoal(m2) -> 1
                isFinishedGoal(m2) && !isFinishedGoal(m1) -> -1
                else -> 0
            }
        })

    private fun joinCatalogGoal(
        catalogGoals: CollectionModel<CatalogGoalModel>, userGoal: UserGoalModel
    ): SingleSource<out DomainModel> {
        // Catalog entries may be null, so the key is read with a safe call; catalogGoal is null
        // when no entry's key matches userGoal.goal, and it is passed on to GoalMapper as is.
        val catalogGoal = catalogGoals.data.find { it?.key == userGoal.goal }
        return GoalMapper.getMediumsByLevel(userGoal, catalogGoal, mediumDataSource)
    }
}
