package goals.repository

import com.norvolio.network.models.GoalCalendarDateModel
import com.norvolio.network.models.CatalogGoalModel
import com.norvolio.network.models.GoalScheduleModel
import com.norvolio.network.models.GoalStatus
import com.norvolio.network.models.UserGoalModel
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The goals resources of the backend: catalog goals, the member's joined goals, check-ins and the
 * reminder schedules of goals. GoalsRepositoryImpl makes the requests; the named calls below are
 * the forms the repositories use, each made by one of those requests.
 */
interface GoalsDataSource {

    fun joinGoal2(goalKey: String, count: Int): Single<UserGoalModel>

    fun quitGoal2(goalId: String): Single<Boolean>

    fun checkIn2(goalId: String, calendar: List<GoalCalendarDateModel>): Single<UserGoalModel>

    fun getJoinedGoals(limit: Int): Single<CollectionModel<UserGoalModel>>

    fun getCompletedGoals(limit: Int): Single<CollectionModel<UserGoalModel>>

    fun getCatalogGoals(): Single<CollectionModel<CatalogGoalModel>>

    fun postGoalSchedule(scheduleKey: String, timeUtc: String): Single<GoalScheduleModel>

    fun deleteGoalSchedule(outputEvent: String?): Completable

    fun getActiveGoalCount(): Single<Int>

    fun getGoalSchedule(scheduleKey: String): Single<OptionalValue<GoalScheduleModel>>

    /** Joins the catalog goal with this key; count is the number of padding days. */
    fun joinGoal(goalKey: String, count: Int): Single<UserGoalModel> = joinGoal2(goalKey, count)

    /** Quits the joined goal; fails when the server does not report it abandoned. */
    fun quitGoal(goalId: String): Single<Unit> =
        quitGoal2(goalId).map { abandoned -> check(abandoned) { "Goal $goalId was not abandoned" } }

    /**
     * The member's joined goals (ongoing, grace, completed and failed), all pages in one collection.
     * The repositories pick one goal (firstOrError) and go on with the next request on the thread
     * the answer came on; cache() keeps that pick from disposing the load's IO task, which could
     * interrupt the next request (a check-in was cut off).
     */
    fun fetchUserGoals(): Single<CollectionModel<UserGoalModel>> =
        getJoinedGoals(USER_GOALS_LIMIT).cache()

    /** Replaces the calendar of the joined goal with these days (a check-in). */
    fun updateCalendar(goalId: String, calendar: List<GoalCalendarDateModel>): Single<UserGoalModel> =
        checkIn2(goalId, calendar)

    /** Sets the time of day (UTC) of the reminder schedule with this key. */
    fun getGoalScheduleByTime(scheduleKey: String, timeUtc: String): Single<GoalScheduleModel> =
        postGoalSchedule(scheduleKey, timeUtc)

    /** The open reminder schedule with this key, empty when there is none. */
    fun getGoalScheduleByKey(scheduleKey: String): Single<OptionalValue<GoalScheduleModel>> =
        getGoalSchedule(scheduleKey)

    /** The whole goal catalog. */
    fun catalogGoals(): Single<CollectionModel<CatalogGoalModel>> = getCatalogGoals()

    fun userGoals(): Single<CollectionModel<UserGoalModel>> = fetchUserGoals()

    fun getUserGoals(): Single<CollectionModel<UserGoalModel>> = fetchUserGoals()

    /** The member's running goals: joined goals that are ongoing or in their grace period. */
    fun getActiveGoals(): Single<CollectionModel<UserGoalModel>> =
        fetchUserGoals().map { goals ->
            CollectionModel(
                goals.data.filter {
                    it.status == GoalStatus.ONGOING.statusName || it.status == GoalStatus.GRACE.statusName
                },
                goals.links,
            )
        }

    companion object {
        /** Page size asked for when all joined goals are loaded. */
        const val USER_GOALS_LIMIT = 100
    }
}
