package app.goals.repository

import app.domain.DomainModelCollection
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
     * Stops pending loads; without running work there is nothing to stop.
     */
    fun cancel() {}
}
