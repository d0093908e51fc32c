package app.goals.completion

import app.domain.DomainModelCollection
import io.reactivex.Single

/**
 * The member's goals as the completed goals list shows them, newest completion first.
 */
interface GoalsCompletionSource {

    fun getCompleteGoals(): Single<DomainModelCollection>
}
