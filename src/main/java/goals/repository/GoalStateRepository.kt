package goals.repository

import catalog.model.CatalogGoalDomainModel
import com.ralnoto.tracker.legacy.utils.OptionalValue
import io.reactivex.Completable
import io.reactivex.Single
import reminder.CalendarEntry
import reminder.GoalDomainModel
import reminder.ReminderSchedule

/**
 * The member's goals: joining, quitting, checking in, and the reminder schedules of goals.
 */
interface GoalStateRepository {

    /**
     * Quits the goal with this key.
     */
    fun resolve(goalKey: String): Single<Unit>

    /**
     * Turns the reminder of the schedule on at timeUtc, repeating at reminderFrequency.
     */
    fun resolveWithScope(scheduleKey: String, timeUtc: String, reminderFrequency: String?): Single<ReminderSchedule>

    /**
     * Records the given calendar days of the joined goal goalId. checkIn gives the full goal back
     * (for the details screen) rather than its progress.
     */
    fun resolveSet(goalId: String, newCalendarEntries: Set<CalendarEntry>, checkIn: Boolean): Single<GoalDomainModel>

    /**
     * The reminder schedule with this key, empty when there is none (or no key).
     */
    fun resolvePair(scheduleKey: String?, reminderFrequency: String?): Single<OptionalValue<ReminderSchedule>>

    /**
     * Joins the catalog goal, leaving paddingDays before it starts counting.
     */
    fun resolveIndexed(catalogGoalDomainModel: CatalogGoalDomainModel, paddingDays: Int): Single<GoalDomainModel>

    /**
     * Deletes the reminder schedule with this key.
     */
    fun resolveLegacy(scheduleKey: String): Completable

    /**
     * The joined goal with this id.
     */
    fun resolveAlternate(goalId: String): Single<GoalDomainModel>
}
