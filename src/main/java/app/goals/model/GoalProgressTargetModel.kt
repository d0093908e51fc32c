package app.goals.model

import app.domain.DomainModel
import com.norvolio.network.models.GoalStatus
import goals.GoalTargetModel2

/**
 * A joined goal with its progress, as the goal cards show it: image and title, periods completed
 * (progress) out of the goal's periods (target), the period length in days (unit), the catalog
 * key, whether the goal is in its grace period, the level's frequency text, today's value as a
 * percentage of the target (progressValue) and as a target (targetInfo), whether it is completed,
 * checked in today, or has no measured level progress, the level's target (targetDetails), the
 * completion time, status, category, the member's goal id and the day's hint.
 */
data class GoalProgressTargetModel(
    val imageUrl: String?,
    val title: String?,
    val progress: String,
    val target: String,
    val unit: Int,
    val key: String,
    val isGrace: Boolean,
    val levelFrequency: String?,
    val progressValue: Int?,
    val targetInfo: GoalTargetModel2?,
    val isFinished: Boolean,
    val isCheckedInToday: Boolean,
    val isBonus: Boolean,
    val targetDetails: GoalTargetModel2?,
    val completionTime: String?,
    val status: GoalStatus?,
    val category: String?,
    val id: String,
    val hint: String?,
) : DomainModel {

    /**
     * The goal card reads these under its own names: a goal checked in today is highlighted, one
     * in its grace period expands to offer the missed days, the hint is the caption, the level's
     * frequency the subtitle, the completion time the footer and the member's goal id (used to
     * check in from the card) the objective.
     */
    val isHighlighted: Boolean get() = isCheckedInToday
    val isExpandable: Boolean get() = isGrace
    val caption: String? get() = hint
    val subtitle: String? get() = levelFrequency
    val footer: String? get() = completionTime
    val objective: String get() = id
}
