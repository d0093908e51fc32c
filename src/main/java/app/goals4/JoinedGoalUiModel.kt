package app.goals4

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import listitem.UiModel

/**
 * A joined goal's card: image, title and icons, the progress text (resolved with the view's
 * context), today's value (targetDetails) and its share of the target in percent (progressValue),
 * the days-left text, the status banner texts and colours, and the completed/target period counts.
 */
data class JoinedGoalUiModel(
    val id: String,
    val image: Uri?,
    val title: String?,
    val icon: Drawable?,
    val progress: (Context) -> String,
    val caption: String?,
    val statusIcon: Drawable?,
    val subtitle: String?,
    val progressValue: Int?,
    val targetDetails: String?,
    val isFinished: Boolean,
    val isHighlighted: Boolean,
    val isExpandable: Boolean,
    val daysLeft: String?,
    val statusText: String?,
    val statusColor: Int?,
    val containerColor: Int?,
    val isClosed: Boolean,
    val isFailedOrAbandoned: Boolean,
    val status: EnrollmentStatus,
    val notice: String?,
    val botIcon: Drawable?,
    val targetValue: String?,
    val targetText: String?,
    val objective: String?,
    val isLoading: Boolean = false,
    val isSwipeable: Boolean = false,
    val completedDate: String? = null,
) : UiModel {

    /**
     * The progress bar shows today's value and its percentage of the target, and a done state
     * once the goal is finished.
     */
    val valueText: String? get() = targetDetails
    val progressPercent: Int? get() = progressValue
    val isCompleted: Boolean get() = isFinished

    /**
     * The member's goal id, which checking in from the card sends.
     */
    val goalId: String get() = objective.orEmpty()

    /*
     * The names the card view holders read: the progress text and its icon, the status colour
     * (also the progress text colour), the level's frequency text with the status icon, the goal
     * image, the closed-goal status line and its background, whether today is checked in (swiped),
     * today's share of the target, the enrollment status and the day's hint.
     */
    val progressTextProvider: (Context) -> String get() = progress
    val progressIcon: Drawable? get() = icon
    val hasProgressColor: Boolean get() = statusColor != null
    val textColorId: Int? get() = statusColor
    val color: Int? get() = statusColor
    val defaultIcon: Drawable? get() = statusIcon
    val frequencyIcon: Drawable? get() = statusIcon
    val frequencyText: String? get() = subtitle
    val imageUri: Uri? get() = image
    val hasStatus: Boolean get() = isClosed
    val statusBackgroundColorId: Int? get() = containerColor
    val isSwiped: Boolean get() = isHighlighted
    val progressTarget: Int? get() = progressValue
    val enrollmentStatus: EnrollmentStatus get() = status
    val hint: String? get() = caption
    val target: String get() = targetText.orEmpty()

    /** The status line of the card, resolved with the view's context. */
    fun statusText(context: Context): String = statusText ?: progress(context)
}
