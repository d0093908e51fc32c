package app.goals.domain

import io.reactivex.Single as y_2
import goals.repository.GoalStateRepository
import reminder.GoalDomainModel

class GoalByKeyLoader(
    private val goalStateRepository: GoalStateRepository,
) {

    operator fun invoke(goalKey: String?): y_2<Unit> = when {
        // A null key fails without calling the repository.
        goalKey == null -> y_2.error(Exception("goalKey is null"))
        else -> goalStateRepository.resolve(goalKey)
    }
}
