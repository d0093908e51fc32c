/*
 * Maps goal-progress domain models to list UI models. A header becomes a title row with the
 * completed icon, each enrolled goal becomes a joined-goal row, a completed-goals model is wrapped
 * with its items, and anything else yields null. For a goal row, parallel helpers derive the
 * label, colors, icons and closed flags from its status. All of them treat FAILED and ABANDONED
 * alike and give ONGOING, GRACE or null status no label, colors or status icon. Icons share one
 * small bounds rectangle, and showProgress changes only the progress text of bonus goals.
 */
package goal.card.mapper

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import com.norvolio.network.models.GoalStatus
import app.common.ScoreMapper
import app.common.dpToPxInt
import app.domain.DomainModel
import app.ui2.TemplateFormatter
import app.goals.model.CompletedGoalsDomainModel
import app.goals.model.GoalHeaderDomainModel
import app.goals.model.GoalProgressTargetModel
import goals.GoalTargetModel2
import app.goals.ui3.Dimens
import app.goals.ui3.ResIds
import app.goals4.CompletedGoalsUiModel
import app.goals4.EnrollmentStatus
import app.goals4.GoalTitleUiModel
import app.goals4.JoinedGoalUiModel
import listitem.UiModel
import app.resources.StyleIds

class GoalItemMapper(
    private val context: Context,
    private val showProgress: Boolean = true,
) : ScoreMapper {
    /**
     * Positive for COMPLETED, negative for FAILED or ABANDONED and null otherwise; statusLabel and
     * statusAccentColor follow the same split.
     */
    private fun statusColor(goal: GoalProgressTargetModel): Int? {
        return when (goal.status) {
            GoalStatus.COMPLETED -> StyleIds.positive_text
            GoalStatus.FAILED,
            GoalStatus.ABANDONED,
                -> StyleIds.negative_text

            else -> null
        }
    }

    private fun statusLabel(goal: GoalProgressTargetModel): String? {
        return when (goal.status) {
            GoalStatus.COMPLETED -> context.getString(ResIds.status_completed)
            GoalStatus.FAILED,
            GoalStatus.ABANDONED,
                -> context.getString(ResIds.status_failed)

            else -> null
        }
    }

    private fun statusAccentColor(goal: GoalProgressTargetModel): Int? {
        return when (goal.status) {
            GoalStatus.COMPLETED -> StyleIds.positive_container
            GoalStatus.FAILED,
            GoalStatus.ABANDONED,
                -> StyleIds.negative_container

            else -> null
        }
    }

    /**
     * Only closed goals get an icon here, and ongoing, grace or null status returns null; the
     * result fills botIcon.
     */
    private fun statusIcon(goal: GoalProgressTargetModel): Drawable? {
        val drawable = when (goal.status) {
            GoalStatus.FAILED,
            GoalStatus.ABANDONED,
                -> context.getDrawable(Dimens.ic_failed)

            GoalStatus.COMPLETED -> context.getDrawable(Dimens.ic_completed)
            else -> null
        }
        drawable?.setBounds(iconBounds)
        return drawable
    }

    /**
     * Used as statusIcon for every goal row, whatever its status.
     */
    private fun defaultIcon(): Drawable? {
        return context.getDrawable(Dimens.ic_default_status)?.apply { setBounds(iconBounds) }
    }

    /**
     * Failure takes precedence over the bonus flag: a failed bonus goal shows the failed icon,
     * while completed, ongoing and grace goals show the bonus or regular goal icon.
     */
    private fun goalIcon(goal: GoalProgressTargetModel): Drawable? {
        val drawable = when (goal.status) {
            GoalStatus.FAILED,
            GoalStatus.ABANDONED,
                -> context.getDrawable(Dimens.ic_failed)

            else -> {
                if (goal.isBonus) {
                    context.getDrawable(Dimens.ic_bonus)
                } else {
                    context.getDrawable(Dimens.ic_goal)
                }
            }
        }
        drawable?.setBounds(iconBounds)
        return drawable
    }

    /**
     * Has no else branch, so a new GoalStatus constant fails compilation here until it is mapped;
     * a null status is treated as ABANDONED.
     */
    private fun toItemStatus(goal: GoalProgressTargetModel): EnrollmentStatus {
        return when (goal.status) {
            GoalStatus.ONGOING -> EnrollmentStatus.ONGOING
            GoalStatus.FAILED -> EnrollmentStatus.FAILED
            GoalStatus.COMPLETED -> EnrollmentStatus.COMPLETED
            GoalStatus.ABANDONED, null -> EnrollmentStatus.ABANDONED
            GoalStatus.GRACE -> EnrollmentStatus.GRACE
        }
    }

    /**
     * Text targets use their raw text and other targets their label, and a missing target or null
     * label returns null. The result feeds daysLeft, not the subtitle field.
     */
    private fun subtitle(goal: GoalProgressTargetModel, context: Context): String? {
        val label = if (goal.targetDetails is GoalTargetModel2.Text) {
            (goal.targetDetails as GoalTargetModel2.Text).text
        } else {
            goal.targetDetails?.label(context)
        }
        var txt = label ?: return null

        // unit is the period length in days
        txt = when (goal.unit) {
            1 -> "$txt/${context.getString(ResIds.unit_day)}"
            7 -> "$txt/${context.getString(ResIds.unit_week)}"
            else -> txt
        }

        return txt
    }

    /**
     * Closed includes COMPLETED, whereas isFailedOrAbandoned below excludes it.
     */
    private fun isClosed(goal: GoalProgressTargetModel): Boolean {
        return when (goal.status) {
            GoalStatus.COMPLETED,
            GoalStatus.FAILED,
            GoalStatus.ABANDONED,
                -> true

            else -> false
        }
    }

    private fun isFailedOrAbandoned(goal: GoalProgressTargetModel): Boolean {
        return when (goal.status) {
            GoalStatus.FAILED,
            GoalStatus.ABANDONED,
                -> true

            else -> false
        }
    }

    override fun transform(domainModel: DomainModel): UiModel? {
        return when (domainModel) {
            is GoalHeaderDomainModel -> {
                // Bounds are set here too, so the header icon matches the row icons in size.
                val drawable = context.getDrawable(Dimens.ic_completed)?.apply { setBounds(iconBounds) }
                GoalTitleUiModel(drawable, context.getString(ResIds.goals_header_title))
            }

            is GoalProgressTargetModel -> {
                // The progress text is a lambda resolved later against the object the UI passes
                // in, so its strings come from that object rather than from this mapper's context.
                // Some fields reuse sources: targetValue and targetText repeat progress and
                // target, and isSwipeable is simply isBonus.
                JoinedGoalUiModel(
                    id = domainModel.key,
                    image = domainModel.imageUrl?.let { Uri.parse(it) },
                    title = domainModel.title,
                    icon = goalIcon(domainModel),
                    progress = {
                        if (domainModel.isBonus && !showProgress) {
                            // A bonus goal shows a fixed label only when showProgress is false.
                            it.getString(ResIds.bonus_progress_label)
                        } else {
                            // For example, progress 3 and target 5 fill the progress and target
                            // slots of the format string.
                            TemplateFormatter.format(
                                it.getString(ResIds.progress_label_format),
                                "progress" to domainModel.progress,
                                "target" to domainModel.target
                            )
                        }
                    },
                    caption = domainModel.caption,
                    statusIcon = defaultIcon(),
                    subtitle = domainModel.subtitle,
                    progressValue = domainModel.progressValue,
                    targetDetails = domainModel.targetInfo?.label(context),
                    isFinished = domainModel.isFinished,
                    isHighlighted = domainModel.isHighlighted,
                    isExpandable = domainModel.isExpandable,
                    daysLeft = subtitle(domainModel, context),
                    statusText = statusLabel(domainModel),
                    statusColor = statusColor(domainModel),
                    containerColor = statusAccentColor(domainModel),
                    isClosed = isClosed(domainModel),
                    isFailedOrAbandoned = isFailedOrAbandoned(domainModel),
                    status = toItemStatus(domainModel),
                    notice = domainModel.footer,
                    botIcon = statusIcon(domainModel),
                    targetValue = domainModel.progress,
                    targetText = domainModel.target,
                    objective = domainModel.objective,
                    isSwipeable = domainModel.isBonus,
                    completedDate = domainModel.completionTime,
                )
            }

            is CompletedGoalsDomainModel -> {
                // Items are passed through without per-item mapping.
                CompletedGoalsUiModel(domainModel.items)
            }

            else -> null
        }
    }

    companion object {
        /**
         * A 14.dpToPxInt() square at the origin, created once and applied to the header icon and
         * to every status and goal icon.
         */
        private val iconBounds = Rect(
            0,
            0,
            14.dpToPxInt(),
            14.dpToPxInt()
        )
    }
}
