package app.goals.domain

import io.reactivex.Single as y_2
import goals.repository.GoalStateRepository
import java.time.LocalDate
import reminder.CalendarEntry as DateEntry
import reminder.GoalDomainModel

/**
 * Use case to check in a goal with the given date entries.
 */
class CheckInGoalsUseCase(
    private val goalStateRepository: GoalStateRepository,
) {

    operator fun invoke(params: CheckInGoalParams): y_2<GoalDomainModel> {
        // The smart cast to a non-null goalId in the repository call depends on this check.
        if (params.goalId == null) {
            return y_2.error(Exception("goalId is null"))
        }
        return goalStateRepository.resolveSet(params.goalId, params.dateEntries, params.isForDetailsDomainModel)
    }

    /**
     * The default date entry is built when the params object is created, so it holds that day's
     * date in the system zone.
     */
    data class CheckInGoalParams(
        val goalId: String?,
        val dateEntries: Set<DateEntry> = setOf(
            DateEntry.create(
                LocalDate.now(),
                DateEntry.Status.Completed
            )
        ),
        val isForDetailsDomainModel: Boolean = false,
    )
}
