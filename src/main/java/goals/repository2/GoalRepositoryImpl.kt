/*
 * Builds goal domain models by combining user goals and catalog goals from the goals data source.
 * Records are matched by key or id, a header image is loaded through the asset repository, an
 * optional reminder schedule is attached, and the result is mapped with GoalMapper. Calendar
 * updates merge incoming entries into the stored calendar and only write back when the merged list
 * differs. Every public method subscribes on the IO scheduler except the null-key branch of
 * resolvePair, which returns at once.
 */
package goals.repository2

import goals.repository.GoalStateRepository
import app.goals.ui3.GoalMapper
import app.tags2.AssetRepository
import catalog.model.CatalogGoalDomainModel
import com.norvolio.network.models.CatalogGoalModel
import com.norvolio.network.models.GoalCalendarDateModel
import com.norvolio.network.models.GoalCalendarStatus
import com.norvolio.network.models.GoalStatus
import com.norvolio.network.models.UserGoalModel
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.network.models.FormatModel
import com.ralnoto.tracker.shared.network.models.FormatType
import goals.repository.GoalsDataSource
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import reminder.CalendarEntry
import reminder.GoalDomainModel
import reminder.ReminderSchedule

/**
 * The private helpers set no scheduler and run on whatever scheduler their caller chose.
 */
class GoalRepositoryImpl(
    private val goalsDataSource: GoalsDataSource, private val mediumDataSource: AssetRepository
) : GoalStateRepository {

    /**
     * Completed entries record the catalog target as a double, or 1.0 when the target is null; for
     * example, a target of 5 gives 5.0 with the complete status. Missed and pending entries both
     * become incomplete with 0.0. The list follows the set's iteration order, so callers must sort
     * it themselves.
     */
    private fun buildCalendarEntries(
        calendarEntries: Set<CalendarEntry>, catalogGoal: CatalogGoalModel
    ) = calendarEntries.map { calendarEntry ->
        when (calendarEntry.status) {
            CalendarEntry.Status.Completed -> GoalCalendarDateModel(
                calendarEntry.date,
                catalogGoal.targetValue?.toDouble() ?: 1.0,
                GoalCalendarStatus.COMPLETE.statusName
            )

            CalendarEntry.Status.Missed, CalendarEntry.Status.Pending -> GoalCalendarDateModel(
                calendarEntry.date,
                0.0,
                GoalCalendarStatus.INCOMPLETE.statusName
            )
        }
    }

    /**
     * Loads the whole catalog and takes the first goal whose key equals goalId; firstOrError makes
     * the Single fail when there is no match. The href of the goal's header image is then passed
     * to the mapper.
     */
    private fun getCatalogGoal(goalId: String): Single<CatalogGoalDomainModel> =
        goalsDataSource.getCatalogGoals().flattenAsObservable { it.data }
            .filter { it.key == goalId }
            .firstOrError()
            .flatMap { catalogGoal ->
                loadAssetImage(catalogGoal.assetHeader)
                    .map { formatModel ->
                        GoalMapper.toCatalogDomain(catalogGoal, formatModel.href, false)
                    }
            }

    /**
     * A null or empty header skips the lookup. Lookup failures also fall back to an empty
     * FormatModel, so image problems never fail the goal chain.
     */
    private fun loadAssetImage(mediaFormat: String?): Single<FormatModel> = when {
        mediaFormat.isNullOrEmpty() -> Single.just(FormatModel())
        else -> mediumDataSource.getFormatForAsset(mediaFormat, FormatType.IMAGE_TYPE)
            .onErrorReturn { FormatModel() }
    }

    /**
     * Does the same image-and-catalog mapping as getCatalogGoal, but starts from a catalog model
     * that is already fetched, then adds the user goal and schedule.
     */
    private fun buildCatalogGoal(
        catalogGoal: CatalogGoalModel,
        joinedGoalModel: UserGoalModel,
        goalSchedule: OptionalValue<ReminderSchedule>
    ): Single<GoalDomainModel> {

        return loadAssetImage(catalogGoal.assetHeader).map { formatModel ->
            GoalMapper.toCatalogDomain(
                catalogGoal, formatModel.href, false
            )
        }.flatMap { catalogGoal ->
            Single.just(
                GoalMapper.toGoalDomainModel(joinedGoalModel, catalogGoal, goalSchedule)
            )
        }
    }

    /**
     * The catalog goal must exist first; otherwise the chain fails before user goals are fetched.
     */
    fun getActiveJoinedGoal(goalKey: String): Single<GoalDomainModel> =
        getCatalogGoal(goalKey)
            .flatMap { catalogGoal ->
                goalsDataSource.fetchUserGoals()
                    .flattenAsObservable { it.data }.filter {
                        // Matches the user goal's goal field against the catalog key, not the user
                        // goal id. Only ongoing or grace goals qualify, the first match wins, and
                        // no match fails the Single.
                        it.goal == goalKey && (it.status == GoalStatus.ONGOING.statusName ||
                                it.status == GoalStatus.GRACE.statusName)
                    }.firstOrError().flatMap { joinedGoalModel ->
                        resolvePair(catalogGoal.scheduleKey, catalogGoal.scheduleTime).map {
                            // An absent schedule arrives here as an empty OptionalValue rather
                            // than an error.
                            GoalMapper.toGoalDomainModel(
                                joinedGoalModel,
                                catalogGoal,
                                it
                            )
                        }
                    }
            }
            .subscribeOn(Schedulers.io())


    override fun resolve(goalKey: String): Single<Unit> =
        goalsDataSource.quitGoal(goalKey).subscribeOn(Schedulers.io())

    /**
     * The server supplies the key, time and validity, while the reminder frequency is the caller's
     * argument passed through unchanged.
     */
    override fun resolveWithScope(
        scheduleKey: String,
        timeUtc: String,
        reminderFrequency : String?
    ): Single<ReminderSchedule> = goalsDataSource.getGoalScheduleByTime(scheduleKey, timeUtc)
        .map {
            ReminderSchedule(
                it.key,
                it.time,
                it.valid,
                reminderFrequency
            )
        }
        .subscribeOn(Schedulers.io())

    /**
     * Looks up the user goal by its id, then the catalog goal whose key equals that user goal's
     * goal field. Example merge: stored dates 1, 2 and 3 plus incoming 2 completed and 4 pending
     * keep 1 and 3, add 2 as complete and 4 as incomplete, and sort to 1, 2, 3, 4.
     */
    override fun resolveSet(
        goalId: String,
        newCalendarEntries: Set<CalendarEntry>,
        checkIn : Boolean
    ): Single<GoalDomainModel> =
        goalsDataSource.fetchUserGoals()
            .flattenAsObservable { it.data }
            .filter { it.id == goalId }
            .firstOrError()
            .flatMap { joinedGoal ->
                goalsDataSource.getCatalogGoals()
                    .flattenAsObservable { it.data }
                    .filter { it.key == joinedGoal.goal }
                    .firstOrError()
                    .flatMap { catalogGoal ->
                        val incomingDates = newCalendarEntries.map { it.date }.toSet()

                        // Incoming entries replace existing ones for the same date
                        val updatedCalendar = (joinedGoal.calendar.filter { it.date !in incomingDates } +
                                buildCalendarEntries(newCalendarEntries, catalogGoal))
                            .sortedBy { it.date }

                        // When the merged list equals the stored calendar by ==, no update call is
                        // made and the stored user goal is reused.
                        when (joinedGoal.calendar) {
                            updatedCalendar -> Single.just(joinedGoal)
                            else -> goalsDataSource.updateCalendar(joinedGoal.id, updatedCalendar)
                        }.flatMap { updatedJoinedGoal ->
                            if(checkIn){
                                // The check-in path uses the catalog's schedule as the key and its
                                // reminder as the frequency, and builds the full domain model with
                                // that schedule.
                                resolvePair(catalogGoal.schedule, catalogGoal.reminder).flatMap {
                                    buildCatalogGoal(
                                        catalogGoal = catalogGoal,
                                        joinedGoalModel = updatedJoinedGoal,
                                        goalSchedule = it
                                    )
                                }
                            }else{
                                // Without check-in, the asset repository is handed to the progress
                                // mapper, which produces the Single itself.
                                GoalMapper.toProgressGoalSingle(
                                    joinedGoalModel = updatedJoinedGoal,
                                    catalogGoalModel = catalogGoal,
                                    mediumDataSource = mediumDataSource
                                )
                            }
                        }
                    }
            }
            .subscribeOn(Schedulers.io())

    /**
     * A null key yields an empty OptionalValue immediately, with no data source call.
     */
    override fun resolvePair(
        scheduleKey: String?,
        reminderFrequency : String?
    ): Single<OptionalValue<ReminderSchedule>> =
        if (scheduleKey == null) {
            Single.just(
                OptionalValue<ReminderSchedule>()
            )
        } else {
            goalsDataSource.getGoalScheduleByKey(scheduleKey).map {
                when {
                    // The data source may report no schedule for the key; that case stays empty
                    // instead of failing.
                    it.isEmpty -> OptionalValue<ReminderSchedule>()
                    else -> {
                        val scheduleModel = it.get()

                        OptionalValue(
                            ReminderSchedule(
                                scheduleModel.key,
                                scheduleModel.time,
                                scheduleModel.valid,
                                reminderFrequency
                            )
                        )
                    }
                }
            }
                .subscribeOn(Schedulers.io())
        }

    /**
     * Joins first, then deletes the catalog goal's schedule. Delete errors are logged and
     * completed away, so a failed delete still lets the join map to a domain model. andThen makes
     * the schedule lookup start only after the delete finishes.
     */
    override fun resolveIndexed(
        catalogGoalDomainModel: CatalogGoalDomainModel,
        paddingDays: Int
    ): Single<GoalDomainModel> = goalsDataSource.joinGoal(
        catalogGoalDomainModel.goalId,
        paddingDays
    ).flatMap { joinedGoalModel ->
        goalsDataSource.deleteGoalSchedule(catalogGoalDomainModel.scheduleKey)
            .doOnError { Logger2.logException(it) }
            .onErrorComplete().andThen(
                resolvePair(catalogGoalDomainModel.scheduleKey, catalogGoalDomainModel.scheduleTime).map { scheduleModel ->
                    GoalMapper.toGoalDomainModel(
                        joinedGoalModel, catalogGoalDomainModel, scheduleModel
                    )
                })
    }.subscribeOn(Schedulers.io())

    /**
     * Unlike the delete inside resolveIndexed, errors here reach the subscriber.
     */
    override fun resolveLegacy(scheduleKey: String): Completable =
        goalsDataSource.deleteGoalSchedule(scheduleKey).subscribeOn(Schedulers.io())

    /**
     * Finds the user goal by id and resolves its catalog goal, including the header image, through
     * getCatalogGoal. The schedule is then read using the catalog domain model's schedule key and
     * time.
     */
    override fun resolveAlternate(goalId: String): Single<GoalDomainModel> =
        goalsDataSource.fetchUserGoals()
            .flattenAsObservable { it.data }
            .filter { it.id == goalId }
            .firstOrError()
            .flatMap { joinedGoalModel ->
                getCatalogGoal(goalId = joinedGoalModel.goal).flatMap { catalogGoalDomainModel ->
                    resolvePair(catalogGoalDomainModel.scheduleKey, catalogGoalDomainModel.scheduleTime).map { scheduleModel ->
                        GoalMapper.toGoalDomainModel(
                            joinedGoalModel   , catalogGoalDomainModel, scheduleModel
                        )
                    }
                }
            }.subscribeOn(Schedulers.io())
}
