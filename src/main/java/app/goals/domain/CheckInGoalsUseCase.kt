/*
 * Passes a goal id and its calendar entries to the goal-state repository's resolveSet and returns
 * the updated goal. A null id fails before any repository call.
 */
package app.goals.domain

import io.reactivex.Single
import goals.repository.GoalStateRepository
import java.time.LocalDate
import reminder.CalendarEntry
import reminder.GoalDomainModel

/**
 * Use case to check in a goal with the given date entries.
 */
class CheckInGoalsUseCase(
    private val goalStateRepository: GoalStateRepository,
) {

    operator fun invoke(params: CheckInGoalParams): Single<GoalDomainModel> {
        if (params.goalId == null) {
            return Single.error(Exception("goalId is null"))
        }
        return goalStateRepository.resolveSet(params.goalId, params.dateEntries, params.isForDetailsDomainModel)
    }

    /**
     * By default the params carry one Completed entry for today, read from the system clock when
     * the params are built. isForDetailsDomainModel goes to the repository unchanged.
     */
    data class CheckInGoalParams(
        val goalId: String?,
        val dateEntries: Set<CalendarEntry> = setOf(
            CalendarEntry.create(
                LocalDate.now(),
                CalendarEntry.Status.Completed
            )
        ),
        val isForDetailsDomainModel: Boolean = false,
    )
}
