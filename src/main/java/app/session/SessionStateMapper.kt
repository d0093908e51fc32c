/*
 * Turns a PelroLixEvent into a SessionItem for display. resolveState first sorts the event into
 * one SessionState from its status, the canRegister flag, whether a badge is present and whether
 * its end time has passed. Every display property is then a lookup on that state through the get
 * and is helpers. fromDomain also formats the dates, start time, participant count and program
 * caption with formatters built once per mapper. applyState reuses the same helpers to restyle an
 * existing SessionItem for a new state while keeping its content fields.
 */
package app.session

import android.content.Context
import android.net.Uri
import android.text.format.DateFormat
import app.locale.LocaleUtils
import app.program.session.PelroLixDomainModel
import app.pelrolix.PelroLixEvent
import app.resources.DrawableIds
import app.resources.ResourceIdsPrimary
import app.resources.StyleIds
import app.ui2.TemplateFormatter
import com.ralnoto.tracker.legacy.utils.DateUtils2
import datefmt.DayLabelFormatter
import datefmt.PelroLixDateUiModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Needs a Context for resource strings. The formatters below read the locale and the time settings
 * once, when the mapper is constructed.
 */
open class SessionStateMapper(private val context: Context) {
    /**
     * The pattern comes from a resource skeleton through getBestDateTimePattern, so field order
     * follows the default locale at construction time. fromDomain uses it for both the start date
     * and the end date.
     */
    private val dateFormat = SimpleDateFormat(
        DateFormat.getBestDateTimePattern(
            LocaleUtils.getDefaultLocale(),
            context.getString(ResourceIdsPrimary.sessionDateSkeleton)
        ), LocaleUtils.getDefaultLocale()
    )
    /**
     * Follows the device's 12 or 24 hour setting and formats only the start time.
     */
    private val timeFormat = DateFormat.getTimeFormat(context)
    /**
     * Builds the attendance label in fromDomain, and only when a start time parsed.
     */
    private val labelFactory = DayLabelFormatter(context)

    /**
     * Status picks the branch (CANCELLED, ATTENDED or anything else), then canRegister and badge
     * presence pick the leaf. ATTENDED ignores canRegister. Unavailable is never produced here.
     * Example: CANCELLED with canRegister false and a badge set gives Full.
     */
    private fun resolveState(cacheRequest: PelroLixEvent): SessionState {
        val endedDate = cacheRequest.pelroLix.endTime?.let(DateUtils2::parseUtcDate)
        // Null when no end date is available, and true only for an end strictly before now. Later
        // checks test checked == true, so null behaves as not ended.
        val isEnded = endedDate?.before(Date())
        val state = when (cacheRequest.pelroLix.status) {
            PelroLixDomainModel.PelroLixStatus.CANCELLED -> {
                // canRegister separates the available pair (Registered/Completed) from the blocked
                // pair (Waiting/Full). A present badge then picks the second state of each pair.
                if (cacheRequest.canRegister) {
                    if (cacheRequest.badge == null) {
                        SessionState.Registered(ended = isEnded)
                    } else {
                        SessionState.Completed(ended = isEnded)
                    }
                } else {
                    if (cacheRequest.badge == null) {
                        SessionState.Waiting(ended = isEnded)
                    } else {
                        SessionState.Full(ended = isEnded)
                    }
                }
            }

            // canRegister is not consulted for this status.
            PelroLixDomainModel.PelroLixStatus.ATTENDED -> {
                if (cacheRequest.badge == null) {
                    SessionState.Reserved(ended = isEnded)
                } else {
                    SessionState.Pending(ended = isEnded)
                }
            }

            else -> {
                // Same shape as the CANCELLED branch, but yields Open/Joined when registration is
                // allowed and Denied/Cancelled when not.
                if (cacheRequest.canRegister) {
                    if (cacheRequest.badge == null) {
                        SessionState.Open(ended = isEnded)
                    } else {
                        SessionState.Joined(ended = isEnded)
                    }
                } else {
                    if (cacheRequest.badge == null) {
                        SessionState.Denied(ended = isEnded)
                    } else {
                        SessionState.Cancelled(ended = isEnded)
                    }
                }

            }
        }
        return state
    }

    /**
     * Applies only to Unavailable, so items built by fromDomain are always actionable.
     */
    fun isActionable(state: SessionState): Boolean {
        return state !is SessionState.Unavailable
    }

    /**
     * Rebuilds an item for a new state, copying its content fields and recomputing every
     * state-derived slot. Where a helper returns null for the state, the item's previous value in
     * that slot is kept. Examples are getActionRes for Open, or most helpers for Unavailable.
     * Stroke, both text colors, alpha and the boolean slots have no fallback and are always
     * replaced.
     */
    open fun applyState(model: SessionItem, state: SessionState): SessionItem {
        // Arguments are positional and follow the SessionItem constructor order. The primary text
        // color lands in capacity, the secondary text color in maxParticipants and the stroke in
        // textColor. isEnabled fills bookmarked, isActionable fills pinned, isCompleted fills
        // ongoing and canShowMenu fills interactive. Both constructor calls in this class follow
        // this order.
        return SessionItem(
            model.sessionId,
            model.startTime,
            model.bookmarked2,
            model.title,
            model.subtitle,
            model.attendance?.copy(textColor = getPrimaryTextColor(state)),
            model.description,
            model.location,
            model.track,
            model.imageUri,
            model.timeRange,
            model.language,
            model.badge,
            getStatusText(state) ?: model.schedule,
            getSecondaryText(state) ?: model.category,
            getPrimaryTextColor(state),
            getSecondaryTextColor(state),
            getButtonColorRes(state) ?: model.primaryColorRes,
            getAccentRes(state) ?: model.secondaryColorRes,
            getBackgroundRes(state) ?: model.accentRes,
            getStrokeRes(state),
            getIconRes(state) ?: model.backgroundRes,
            getActionRes(state) ?: model.strokeRes,
            getTintRes(state) ?: model.tintRes,
            isEnabled(state),
            isActionable(state),
            getAlpha(state),
            isCompleted(state),
            canShowMenu(state),
            state
        )
    }

    /**
     * Available-looking states get the open icon and the four blocked states get the locked icon.
     * Unavailable returns null, which applyState treats as keeping the previous value.
     */
    fun getIconRes(state: SessionState): Int? {
        return when {
            state is SessionState.Open ||
                    state is SessionState.Joined ||
                    state is SessionState.Registered ||
                    state is SessionState.Completed ||
                    state is SessionState.Reserved ||
                    state is SessionState.Pending -> {
                DrawableIds.iconAvailable
            }

            state is SessionState.Denied ||
                    state is SessionState.Waiting ||
                    state is SessionState.Cancelled ||
                    state is SessionState.Full -> {
                DrawableIds.iconLocked
            }

            else -> null
        }
    }

    /**
     * The indicator appears exactly for the states resolveState picks when a badge is present:
     * Joined, Cancelled, Pending, Completed and Full. These are also the states whose tap opens
     * the badge in SessionItem.handleClick.
     */
    fun getActionRes(state: SessionState): Int? {
        return when {
            state is SessionState.Joined ||
                    state is SessionState.Cancelled ||
                    state is SessionState.Pending ||
                    state is SessionState.Completed ||
                    state is SessionState.Full -> {
                DrawableIds.badgeIndicator
            }

            else -> null
        }
    }

    /**
     * The first two groups match handleClick's select and request branches. The badge-bearing
     * states are split into a joined-like group and a cancelled-like group. Unavailable yields
     * null.
     */
    fun getStatusText(state: SessionState): String? {
        return when {
            state is SessionState.Open ||
                    state is SessionState.Registered ||
                    state is SessionState.Reserved -> {
                context.getString(ResourceIdsPrimary.sessionStatusOpen)
            }

            state is SessionState.Denied ||
                    state is SessionState.Waiting -> {
                context.getString(ResourceIdsPrimary.sessionStatusDenied)
            }

            state is SessionState.Joined ||
                    state is SessionState.Completed ||
                    state is SessionState.Pending -> {
                context.getString(ResourceIdsPrimary.sessionStatusJoined)
            }

            state is SessionState.Cancelled ||
                    state is SessionState.Full -> {
                context.getString(ResourceIdsPrimary.sessionStatusCancelled)
            }

            else -> null
        }
    }

    fun getButtonColorRes(state: SessionState): Int? {
        return when {
            state is SessionState.Open ||
                    state is SessionState.Joined ||
                    state is SessionState.Registered ||
                    state is SessionState.Completed ||
                    state is SessionState.Reserved ||
                    state is SessionState.Pending -> {
                // Only this group distinguishes ended sessions. checked == true picks buttonEnded,
                // while false or null picks buttonActive.
                if (state.checked == true) {
                    StyleIds.buttonEnded
                } else {
                    StyleIds.buttonActive
                }
            }

            state is SessionState.Denied ||
                    state is SessionState.Waiting ||
                    state is SessionState.Cancelled ||
                    state is SessionState.Full -> {
                StyleIds.buttonLocked
            }

            else -> null
        }
    }

    /**
     * Highlighted states are Open, Joined, Reserved and Pending. Muted states are Registered,
     * Waiting, Completed and Full. Denied, Cancelled and Unavailable return null.
     */
    fun getBackgroundRes(state: SessionState): Int? {
        return when {
            state is SessionState.Open ||
                    state is SessionState.Joined ||
                    state is SessionState.Reserved ||
                    state is SessionState.Pending -> {
                StyleIds.backgroundHighlighted
            }

            state is SessionState.Registered ||
                    state is SessionState.Waiting ||
                    state is SessionState.Completed ||
                    state is SessionState.Full -> {
                StyleIds.backgroundMuted
            }

            else -> null
        }
    }

    /**
     * Same grouping as getBackgroundRes, mapped to drawable tints.
     */
    fun getTintRes(state: SessionState): Int? {
        return when {
            state is SessionState.Open ||
                    state is SessionState.Joined ||
                    state is SessionState.Reserved ||
                    state is SessionState.Pending -> {
                DrawableIds.tintHighlighted
            }

            state is SessionState.Registered ||
                    state is SessionState.Waiting ||
                    state is SessionState.Completed ||
                    state is SessionState.Full -> {
                DrawableIds.tintMuted
            }

            else -> null
        }
    }

    /**
     * Open and Joined share one caption, Reserved and Pending another, and the muted group a
     * third. Denied, Cancelled and Unavailable get null, so applyState keeps the item's existing
     * category text for them.
     */
    fun getSecondaryText(state: SessionState): String? {
        return when {
            state is SessionState.Open ||
                    state is SessionState.Joined -> {
                context.getString(ResourceIdsPrimary.sessionCaptionOpen)
            }

            state is SessionState.Registered ||
                    state is SessionState.Waiting ||
                    state is SessionState.Completed ||
                    state is SessionState.Full -> {
                context.getString(ResourceIdsPrimary.sessionCaptionCancelled)
            }

            state is SessionState.Reserved ||
                    state is SessionState.Pending -> {
                context.getString(ResourceIdsPrimary.sessionCaptionAttended)
            }

            else -> null
        }
    }

    /**
     * Same grouping as getBackgroundRes, mapped to accent styles.
     */
    fun getAccentRes(state: SessionState): Int? {
        return when {
            state is SessionState.Open ||
                    state is SessionState.Joined ||
                    state is SessionState.Reserved ||
                    state is SessionState.Pending -> {
                StyleIds.accentHighlighted
            }

            state is SessionState.Registered ||
                    state is SessionState.Waiting ||
                    state is SessionState.Completed ||
                    state is SessionState.Full -> {
                StyleIds.accentMuted
            }

            else -> null
        }
    }

    /**
     * Half opacity applies only to Unavailable, so fromDomain always yields 1.0.
     */
    fun getAlpha(state: SessionState): Float {
        return when (state) {
            is SessionState.Unavailable -> {
                0.5f
            }

            else -> 1.0f
        }
    }

    /**
     * Never null, so applyState always overwrites this slot.
     */
    fun getStrokeRes(state: SessionState): Int {
        return when (state) {
            is SessionState.Unavailable -> {
                StyleIds.inactive
            }

            else -> {
                StyleIds.activeStroke
            }
        }
    }

    /**
     * Shared by the title color, the secondary color and the attendance label. Unavailable and the
     * four muted states use inactive, and every other state uses the supplied fallback.
     */
    fun getPrimaryTextColor(state: SessionState, fallbackColor: Int = StyleIds.primaryText): Int {
        return when {
            state is SessionState.Unavailable ||
                    state is SessionState.Registered ||
                    state is SessionState.Waiting ||
                    state is SessionState.Completed ||
                    state is SessionState.Full -> {
                StyleIds.inactive
            }

            else -> {
                fallbackColor
            }
        }
    }

    /**
     * Same state rule as the primary color, differing only in the default it falls back to.
     */
    fun getSecondaryTextColor(state: SessionState): Int {
        return getPrimaryTextColor(state, fallbackColor = StyleIds.secondaryText)
    }

    /**
     * An ended session is disabled whatever its state. Otherwise only Open, Joined, Reserved,
     * Pending, Denied and Cancelled are enabled. Example: Open with checked null gives true, and
     * Open with checked true gives false.
     */
    fun isEnabled(state: SessionState): Boolean {
        if (state.checked == true) {
            return false
        }
        return when {
            state is SessionState.Registered -> {
                false
            }

            state is SessionState.Waiting -> {
                false
            }

            state is SessionState.Completed -> {
                false
            }

            state is SessionState.Full -> {
                false
            }

            state is SessionState.Unavailable -> {
                false
            }

            else -> {
                true
            }
        }
    }

    /**
     * Builds a new item, and unlike applyState it stores null helper results as null. Content goes
     * in by position too. The domain description fills subtitle, the display date fills
     * description and the start time fills location. The participant text fills track, the raw
     * program caption fills timeRange and its formatted row fills language.
     */
    open fun fromDomain(domainModel: PelroLixEvent): SessionItem {
        val state = resolveState(domainModel)

        // Both times are parsed as UTC. A null from either leaves the fields derived from it empty
        // or null.
        val parsedStartTime =
            domainModel.pelroLix.startTime?.let(DateUtils2::parseUtcDate)
        val parsedEndTime = domainModel.pelroLix.endTime?.let(DateUtils2::parseUtcDate)

        val attendance: PelroLixDateUiModel?
        var multi = false

        // Without a start time, no attendance label is built and multi stays false. The display
        // date then falls back to the empty start string and ends up null.
        if (parsedStartTime != null) {
            val startinstance = Calendar.getInstance()
            startinstance.time = parsedStartTime
            // Both calendars use the device's default time zone, so day boundaries are local
            // rather than UTC.
            val startDay = startinstance.get(Calendar.DAY_OF_YEAR)
            val endDay = parsedEndTime?.let {
                val instance = Calendar.getInstance()
                instance.time = it
                instance.get(Calendar.DAY_OF_YEAR)
            }
            // A missing end or an end on another day of the year counts as multi-day
            multi = endDay == null || startDay != endDay
            // The label color follows the state through getPrimaryTextColor. applyState later
            // recolors it through copy.
            attendance = labelFactory.buildModel(
                startTimeDate = parsedStartTime,
                spansMultipleDays = multi,
                textColor = getPrimaryTextColor(state)
            )
        } else {
            attendance = null
        }

        // orEmpty turns a missing date into an empty string, which the displayDate check treats
        // the same as missing.
        val formattedStart = parsedStartTime?.let { dateFormat.format(it) }.orEmpty()
        val formattedEnd = parsedEndTime?.let { dateFormat.format(it) }.orEmpty()
        val formattedTime = parsedStartTime?.let { timeFormat.format(it) }

        // A null count leaves participants null. Otherwise the count is converted with toInt and
        // substituted for the participant_count placeholder.
        val participants = domainModel.pelroLix.participantsCount
            ?.let {
                TemplateFormatter.format(
                    context.getString(ResourceIdsPrimary.sessionParticipantsCount),
                    "participant_count" to it.toInt().toString()
                )
            }

        // A missing image string leaves imageUri null.
        val imageUri = domainModel.pelroLix.imageUri?.let(Uri::parse)

        // The program caption is stored twice: raw in timeRange, and formatted into this row for
        // the language slot.
        val languageRow = domainModel.programCaption?.let {
            TemplateFormatter.format(
                context.getString(ResourceIdsPrimary.sessionDetailsProgramCaption),
                "program_caption" to it
            )
        }

        // Example: a session starting on one day and ending on the next, with both dates
        // formatted, yields the duration template filled with start_date and end_date. A same-day
        // session shows only the start date, and no start date yields null.
        val displayDate = if (multi && !formattedStart.isNullOrEmpty() && !formattedEnd.isNullOrEmpty()) {
            TemplateFormatter.format(
                context.getString(ResourceIdsPrimary.sessionDetailsDuration),
                "start_date" to formattedStart,
                "end_date" to formattedEnd
            )
        } else {
            formattedStart.takeIf { it.isNotEmpty() }
        }

        return SessionItem(
            domainModel.pelroLix.id,
            domainModel.startTime,
            domainModel.bookmarkedLabel,
            domainModel.pelroLix.name,
            domainModel.pelroLix.description,
            attendance,
            displayDate,
            formattedTime,
            participants,
            imageUri,
            domainModel.programCaption,
            languageRow,
            domainModel.badge,
            getStatusText(state),
            getSecondaryText(state),
            getPrimaryTextColor(state),
            getSecondaryTextColor(state),
            getButtonColorRes(state),
            getAccentRes(state),
            getBackgroundRes(state),
            getStrokeRes(state),
            getIconRes(state),
            getActionRes(state),
            getTintRes(state),
            isEnabled(state),
            isActionable(state),
            getAlpha(state),
            isCompleted(state),
            canShowMenu(state),
            state
        )
    }

    /**
     * False for Unavailable, Denied and Cancelled. Among resolveState's results, only Denied and
     * Cancelled hide the menu.
     */
    fun canShowMenu(state: SessionState): Boolean {
        return !(state is SessionState.Unavailable ||
                state is SessionState.Denied ||
                state is SessionState.Cancelled)
    }


    /**
     * True only for Unavailable, so fromDomain always passes false here.
     */
    fun isCompleted(state: SessionState): Boolean {
        return state is SessionState.Unavailable
    }
}
