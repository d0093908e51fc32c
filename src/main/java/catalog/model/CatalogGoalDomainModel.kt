package catalog.model

import app.domain.DomainModel
import app.goals.domain.GoalLevelDomainModel

/**
 * A goal of the goal catalog: key, category, the duration in days (a range such as "7-30" when
 * the levels differ), texts and image, whether it is highlighted as a top goal (isLocked), its
 * levels, target, whether the member may not join it, and the key and time of its reminder
 * schedule.
 */
data class CatalogGoalDomainModel(
    val key: String,
    val category: String,
    val durationRange: String,
    val title: String?,
    val imageUrl: String?,
    val shortDescription: String?,
    val longDescription: String?,
    val objectiveDescription: String?,
    val isLocked: Boolean,
    val isPublic: Boolean,
    val levels: List<GoalLevelDomainModel>,
    val target: String?,
    val targetType: String?,
    val targetValue: Double?,
    val isIneligible: Boolean,
    val scheduleKey: String?,
    val scheduleTime: String?,
) : DomainModel {

    /**
     * Joining sends the catalog key as the goal to join.
     */
    val goalId: String get() = key

    val durationDays: String get() = durationRange

    val description: String? get() = longDescription

    /**
     * An open goal measures its progress from tracked data (it has a target type), so joining it
     * asks whether a tracker is connected.
     */
    val isOpen: Boolean get() = targetType != null

    /**
     * A top goal of its category (highest importance, marked by isLocked): the goals offered
     * first for the member's weakest subcategory.
     */
    val isWorst: Boolean get() = isLocked
}
