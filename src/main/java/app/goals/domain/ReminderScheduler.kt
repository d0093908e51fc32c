/*
 * Chooses between two repository paths for a reminder schedule. Turning on resolves with the key,
 * the UTC time and the reminder in one call. Turning off first completes resolveLegacy, then
 * resolves the key and reminder pair. It fails with "Schedule does not exist" when the returned
 * optional holds no value.
 */
package app.goals.domain

import io.reactivex.Single
import reminder.ReminderSchedule
import goals.repository.GoalStateRepository

class ReminderScheduler(
    private val goalStateRepository: GoalStateRepository
) {

    fun scheduleGoalState(params: Params): Single<ReminderSchedule> {
        return if (params.turnOn) {
            goalStateRepository.resolveWithScope(params.scheduleKey, params.timeUtc, params.reminder)
        } else {
            goalStateRepository.resolveLegacy(params.scheduleKey)
                .andThen(
                    goalStateRepository.resolvePair(params.scheduleKey, params.reminder)
                        .flatMap { optional ->
                            optional.value?.let { Single.just(it) }
                                ?: Single.error(Exception("Schedule does not exist"))
                        }
                )
        }
    }

    data class Params(
        val scheduleKey: String,
        val timeUtc: String,
        val turnOn: Boolean,
        val reminder: String?
    )
}
