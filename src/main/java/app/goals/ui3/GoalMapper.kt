/*
 * Converts goal network models, a user's goal and its catalog entry, into catalog, domain and
 * progress models for the goal screens. Private helpers count completed calendar days, build the
 * goal target and pick a daily hint. toCatalogDomain and toGoalDomainModel map synchronously. The
 * other public functions first load the asset format for an asset header through
 * GoalHelper.loadAssetFormat and build their model inside that Single, taking the image link from
 * it. The object holds no state, so calls can come in any order.
 */
package app.goals.ui3

import catalog.model.CatalogGoalDomainModel
import app.goals.model.GoalProgressTargetModel
import goals.GoalTargetModel2
import app.goals.ui4.CalendarDates
import app.tags2.AssetRepository
import io.reactivex.Single
import com.norvolio.network.models.CatalogGoalModel
import com.norvolio.network.models.GoalAvailability
import com.norvolio.network.models.GoalStatus
import com.norvolio.network.models.UserGoalModel
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.OptionalValue
import goal.CompletedGoalDomainModel
import goal.target.GoalTargetFactory
import reminder.GoalCalendarEntry
import reminder.GoalDomainModel
import reminder.ReminderSchedule
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import kotlin.math.ceil

/**
 * Maps goal network models to domain and progress models.
 */
object GoalMapper {

    /**
     * Counts calendar entries flagged complete. The same count feeds the progress numbers and the
     * days-left figure.
     */
    private fun UserGoalModel.countCompletedDates(): Int = calendar.count { it.isComplete }

    /**
     * Returns null when the goal has no target or target type. A null value counts as zero. The
     * Double goes through toString before becoming a BigDecimal, so 0.1 stays 0.1 rather than its
     * binary expansion.
     */
    private fun UserGoalModel.createTargetWithValue(
        value: Double?,
        levelInfo: String?,
    ): GoalTargetModel2? =
        target?.type?.let { targetType ->
            val convertedValue = value?.let { BigDecimal(it.toString()) } ?: BigDecimal.ZERO
            GoalTargetFactory().createGoalTarget(targetType, convertedValue, targetValue?.toInt(), levelInfo)
        }

    /**
     * When value is true the target is Deactivated and keeps only the level info. Otherwise it is
     * built like createTargetWithValue, but with the goal's own targetValue also as the current
     * value. For example, targetValue 10000.0 gives BigDecimal 10000.0 and int 10000.
     */
    private fun buildGoalTarget(
        value: Boolean,
        levelInfo: String?,
        model: UserGoalModel,
    ): GoalTargetModel2? =
        if (value) {
            GoalTargetModel2.Deactivated(levelInfo)
        } else {
            model.target?.type?.let { targetType ->
                val convertedValue = model.targetValue?.let { BigDecimal(it.toString()) } ?: BigDecimal.ZERO
                GoalTargetFactory().createGoalTarget(targetType, convertedValue, model.targetValue?.toInt(), levelInfo)
            }
        }

    /**
     * Picks a hint by the number of days since the goal's start date. It returns null when there
     * are no hints, when the status is neither ongoing nor grace, or when the start date does not
     * parse.
     */
    private fun getDailyHintIdx(model: UserGoalModel): String? {
        val hints = model.hints

        if (hints.isNullOrEmpty()) return null

        val isOnGoingGoal =
            model.status == GoalStatus.ONGOING.statusName || model.status == GoalStatus.GRACE.statusName

        if (!isOnGoingGoal) return null

        val startDate = model.date

        return DateUtils2.parseYmdDate(startDate)?.let {
            val calendar = Calendar.getInstance()
            calendar.time = it

            // Counting from the start of the start day keeps the time of day from shifting the
            // count.
            val daysBetween =
                DateUtils2.daysBetween(DateUtils2.setToStartOfDay(calendar).time, Date().time)

            // The modulo cycles through the hints. With 3 hints, day 7 gives index 1. getOrNull
            // returns null instead of throwing when the index falls outside the list.
            return@let hints.getOrNull(daysBetween % hints.size)
        }
    }

    /**
     * The ineligible flag is true only when the availability string equals the INELIGIBLE name.
     * The `false` argument is constant for every catalog goal.
     */
    fun toCatalogDomain(
        catalogGoalModel: CatalogGoalModel,
        category: String?,
        hasLevels: Boolean,
    ): CatalogGoalDomainModel =
        CatalogGoalDomainModel(
            catalogGoalModel.key,
            catalogGoalModel.category,
            GoalHelper.durationRange(catalogGoalModel),
            catalogGoalModel.title,
            category,
            catalogGoalModel.shortDescription,
            catalogGoalModel.longDescription,
            catalogGoalModel.objectiveDescription,
            hasLevels,
            false,
            GoalHelper.toLevelItems(catalogGoalModel),
            catalogGoalModel.target,
            catalogGoalModel.targetType,
            catalogGoalModel.targetValue,
            catalogGoalModel.availability == GoalAvailability.INELIGIBLE.availabilityName,
            catalogGoalModel.schedule,
            catalogGoalModel.reminder,
        )

    /**
     * Only one asset load happens; its link becomes the image. With no catalog the levels list is
     * empty.
     */
    fun toUserGoalSingle(
        userGoalModel: UserGoalModel,
        catalog: CatalogGoalModel?,
        mediumDataSource: AssetRepository,
    ): Single<CompletedGoalDomainModel> =
        GoalHelper.loadAssetFormat(mediumDataSource, userGoalModel.assetHeader)
            .flatMap { format ->
                val levels = catalog?.let { GoalHelper.toLevelItems(it) }.orEmpty()
                // Null when no catalog level equals the user's level.
                val category = levels.find { it.level == userGoalModel.level }
                Single.just(
                    CompletedGoalDomainModel(
                        userGoalModel.id,
                        userGoalModel.goal,
                        catalog?.title,
                        format.href,
                        userGoalModel.completionTime,
                        category,
                    )
                )
            }

    fun toGoalDomainModel(
        userGoalModel: UserGoalModel,
        catalogGoalDomainModel: CatalogGoalDomainModel,
        scheduleOptional: OptionalValue<ReminderSchedule>,
    ): GoalDomainModel {
        // Same level lookup as in the other mappers. A missing match leaves the level info null.
        val category = catalogGoalDomainModel.levels.find { it.level == userGoalModel.level }
        val completedTargetLevel = category?.levelInfo
        // The target is Deactivated only when the goal has no target type, which is when
        // createTargetWithValue returns null. Otherwise it is built from the goal's targetValue.
        val target = buildGoalTarget(
            userGoalModel.createTargetWithValue(null, completedTargetLevel) == null,
            completedTargetLevel,
            userGoalModel,
        )
        // Any exception while computing falls back to null. For example, a periodCount of 30 with
        // 12 completed days gives 18.
        val daysLeft = runCatching {
            userGoalModel.periodCount.toInt() - userGoalModel.countCompletedDates()
        }.getOrNull()
        // The status enum is null when no GoalStatus name matches the status string. The schedule
        // comes from the optional and may be null.
        return GoalDomainModel(
            userGoalModel.id,
            catalogGoalDomainModel.title,
            catalogGoalDomainModel.key,
            userGoalModel.duration.toString(),
            userGoalModel.calendar.map { GoalCalendarEntry(it.date, it.value, it.status) },
            catalogGoalDomainModel.objectiveDescription,
            catalogGoalDomainModel.shortDescription,
            catalogGoalDomainModel.category,
            catalogGoalDomainModel.longDescription,
            userGoalModel.status == GoalStatus.COMPLETED.statusName,
            CalendarDates.isCompletedToday(userGoalModel),
            category,
            target,
            userGoalModel.completionTime,
            GoalStatus.values().find { it.statusName == userGoalModel.status },
            daysLeft,
            getDailyHintIdx(userGoalModel),
            catalogGoalDomainModel.isIneligible,
            userGoalModel.date,
            userGoalModel.endDate,
            userGoalModel.targetValue,
            userGoalModel.grace,
            scheduleOptional.value,
            catalogGoalDomainModel.targetType,
        )
    }

    fun getMediumsByLevel(
        userGoalModel: UserGoalModel,
        catalog: CatalogGoalModel?,
        mediumDataSource: AssetRepository,
    ): Single<GoalProgressTargetModel> {
        // Today's recorded value from the calendar. It may be null, which disables the percentage
        // step count below.
        val completedTargetValue = CalendarDates.todayValue(userGoalModel.calendar)
        // Level info comes from the raw catalog levels here, not from the level items GoalHelper
        // builds.
        val levelInfo = catalog?.levels?.find { it.level == userGoalModel.level }?.levelInfo
        // Unlike toGoalDomainModel, this target carries today's value as its current value.
        val createdGoalTarget = userGoalModel.createTargetWithValue(completedTargetValue, levelInfo)
        // No target could be built for the goal
        val isLevelProgressDeactivated = (createdGoalTarget == null)
        // Number of 1% steps of the target value reached by the current value
        val pixieValue =
            if (!isLevelProgressDeactivated && completedTargetValue != null && userGoalModel.targetValue != null) {
                // One step is 1% of the target. For example, a target of 10000 and a value of 2550
                // give a step of 100 and ceil(25.5) = 26. A zero or negative target yields 0
                // rather than dividing by zero.
                val pixieValueApiDefined = userGoalModel.targetValue?.div(100.0) ?: 0.0
                if (pixieValueApiDefined > 0.0) ceil(completedTargetValue / pixieValueApiDefined) else 0.0
            } else {
                null
            }
        // Uses the same deactivated flag, so the flag and goalTargetType always agree.
        val goalTargetType = buildGoalTarget(isLevelProgressDeactivated, levelInfo, userGoalModel)

        // The image comes from the user goal's own asset header, not the catalog's.
        return GoalHelper.loadAssetFormat(mediumDataSource, userGoalModel.assetHeader).flatMap { format ->
            val imgSrc = format.href
            // Clamping periodLength to at least 1 avoids dividing by zero. For example, 28 and 7
            // give 4.
            val iterations = userGoalModel.duration / userGoalModel.periodLength.coerceAtLeast(1)
            Single.just(
                GoalProgressTargetModel(
                    imgSrc,
                    catalog?.title,
                    userGoalModel.countCompletedDates().toString(),
                    iterations.toString(),
                    userGoalModel.periodLength.coerceAtLeast(1),
                    userGoalModel.goal,
                    userGoalModel.status == GoalStatus.GRACE.statusName,
                    userGoalModel.levelFrequency,
                    pixieValue?.toInt(),
                    createdGoalTarget,
                    userGoalModel.status == GoalStatus.COMPLETED.statusName,
                    CalendarDates.isCompletedToday(userGoalModel),
                    isLevelProgressDeactivated,
                    goalTargetType,
                    userGoalModel.completionTime,
                    GoalStatus.values().find { it.statusName == userGoalModel.status },
                    userGoalModel.category,
                    userGoalModel.id,
                    getDailyHintIdx(userGoalModel),
                ),
            )
        }
    }

    /**
     * The joined goal after a change of its calendar, with its catalog goal and image but without
     * loading its reminder schedule again.
     */
    fun toProgressGoalSingle(
        joinedGoalModel: UserGoalModel,
        catalogGoalModel: CatalogGoalModel,
        mediumDataSource: AssetRepository,
    ): Single<GoalDomainModel> =
        GoalHelper.loadAssetFormat(mediumDataSource, catalogGoalModel.assetHeader).map { format ->
            toGoalDomainModel(
                joinedGoalModel,
                toCatalogDomain(catalogGoalModel, format.href, false),
                OptionalValue(),
            )
        }
}
