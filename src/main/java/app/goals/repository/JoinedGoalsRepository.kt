package app.goals.repository

import app.domain.DomainModelCollection
import com.norvolio.network.models.UserGoalModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Single

/**
 * The goals the member joined, each with its progress.
 */
interface JoinedGoalsRepository {

    /**
     * The joined goals, running ones first; finished ones only when they finished today
     * (recent) or since yesterday.
     */
    fun getJoinedGoals(recent: Boolean): Single<DomainModelCollection>

    /**
     * The member's running goals (ongoing or in their grace period).
     */
    fun getActiveGoals(): Single<CollectionModel<UserGoalModel>>

    /**
     * Stops pending loads; without running work there is nothing to stop.
     */
    fun cancel() {}
}
