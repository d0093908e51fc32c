/*
 * Turns available-program domain items into the card models the UI shows, in two forms: map builds
 * an ArticleUiModel, and toUiModel builds a ProgramUiModel, returning Empty for placeholder items.
 * Both treat a status of "dismissed" as cancelled. Both format the start and end times into a
 * locale-aware date range with buildDateRange, then prefix it with a cancelled label through
 * withCancelledLabel. The resulting string and the cancelled flag decide which of two time fields
 * is visible. The class is open, and getSessionCount and buildSessionsLabel can be overridden to
 * change how session counts appear.
 */
package app.programs.presentation

import android.content.Context
import android.net.Uri
import android.text.format.DateFormat
import androidx.core.content.ContextCompat
import app.locale.LocaleUtils
import app.programs.model.AvailableProgramsItem
import app.programs.model.AvailableProgramsItem.AvailableProgram
import app.programs.model.AvailableProgramsItem.PlaceholderItem
import app.programs.model.ContentKind
import app.programs.ui.ProgramUiModel
import app.resources.R
import app.ui2.TemplateFormatter
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.Logger2
import java.text.SimpleDateFormat
import java.util.Date
import ui.selritix.ArticleUiModel

open class ProgramUiMapperImpl : ProgramUiMapper {

    override fun map(programDomainModel: AvailableProgram, context: Context): ArticleUiModel {
        val cancelled = programDomainModel.status == "dismissed"
        val timeStr = buildDateRange(programDomainModel, context).withCancelledLabel(cancelled, context)
        // At most one time field is visible: the regular one when not cancelled, the cancelled one
        // otherwise, and neither when timeStr is blank.
        return ArticleUiModel(
                title = programDomainModel.name,
                lead = programDomainModel.lead,
                description = programDomainModel.description,
                imageUri = programDomainModel.imageUri?.let(Uri::parse),
                timeStr = timeStr,
                sessionsStr = getSessionCount(programDomainModel),
                timeVisible = !timeStr.isBlank() && !cancelled,
                cancelledTimeVisible = !timeStr.isBlank() && cancelled,
                uri = programDomainModel.uri,
                contentkind = programDomainModel.type
        )
    }

    private fun buildDateRange(programDomainModel: AvailableProgram, context: Context): String {
        return try {
            val from = programDomainModel.startTime
            val to = programDomainModel.endTime
            val locale = LocaleUtils.getDefaultLocale()
            // The pattern is the locale's best match for the skeleton resource, so field order and
            // separators follow the locale.
            val sdf = SimpleDateFormat(DateFormat.getBestDateTimePattern(locale, context.getString(R.string.programs_date_skeleton)), locale)
            // A blank or unparsable time becomes null instead of failing the whole range; if
            // parseUtcDate returns null, the cast throws inside runCatching and also yields null.
            val fromString = from?.takeIf { !it.isBlank() }?.let {
                runCatching {
                    sdf.format(DateUtils2.parseUtcDate(it) as Date)
                }.getOrNull()
            }
            val toString = to?.takeIf { !it.isBlank() }?.let {
                runCatching {
                    sdf.format(DateUtils2.parseUtcDate(it) as Date)
                }.getOrNull()
            }

            when {
                // Both dates give "<from> - <to>"; a start date alone fills the date placeholder
                // of the start-date template, an end date alone fills the end-date template, and
                // neither gives an empty string.
                !fromString.isNullOrEmpty() && !toString.isNullOrEmpty() -> "$fromString - $toString"
                !fromString.isNullOrEmpty() -> TemplateFormatter.format(context.getString(R.string.programs_section_start_date_label), "date" to fromString)
                !toString.isNullOrEmpty() -> TemplateFormatter.format(context.getString(R.string.programs_section_end_date_label), "date" to toString)
                else -> ""
            }
        } catch (throwable: Throwable) {
            // Any other failure, such as building the formatter, is logged and yields an empty
            // range.
            Logger2.addToCrashlytics(throwable)
            ""
        }
    }

    /**
     * Cancelled with a range gives the label, a space, then the range; cancelled with a blank
     * range gives the label alone; not cancelled returns the string unchanged.
     */
    private fun String.withCancelledLabel(isCancelled: Boolean, context: Context): String =
            if (isCancelled && !isBlank()) {
                "${context.getString(R.string.programs_cancelled_label)} $this"
            } else if (isCancelled) {
                context.getString(R.string.programs_cancelled_label)
            } else {
                this
            }

    fun toUiModel(programDomainModel: AvailableProgramsItem, context: Context): ProgramUiModel =
            when (programDomainModel) {
                is AvailableProgram -> {
                    val cancelled = programDomainModel.status == "dismissed"
                    val timeStr = buildDateRange(programDomainModel, context).withCancelledLabel(cancelled, context)
                    // Partner programs get the partner icon, a bare count as their sessions label,
                    // and neither time field.
                    val isPartner = programDomainModel.type == ContentKind.PARTNER
                    val sessionsStr = buildSessionsLabel(programDomainModel, isPartner, context)
                    val sessionCount = programDomainModel.sessionsCount
                    val drawable = ContextCompat.getDrawable(context, if (isPartner) R.drawable.ic_program_partner else R.drawable.ic_program)

                    ProgramUiModel.AvailableProgram(
                            programId = programDomainModel.id,
                            title = programDomainModel.name,
                            description = programDomainModel.description,
                            image = programDomainModel.imageUri?.let(Uri::parse),
                            time = timeStr,
                            sessionsCount = sessionCount,
                            sessionsCountText = sessionsStr,
                            sessionsCountIcon = drawable,
                            isTimeFieldVisible = !timeStr.isBlank() && !cancelled && !isPartner,
                            isCancelledTimeFieldVisible = !timeStr.isBlank() && cancelled && !isPartner
                    )
                }
                is PlaceholderItem -> ProgramUiModel.Empty
            }

    /**
     * Used by map to fill sessionsStr; by default it passes the raw count through, null included.
     */
    open fun getSessionCount(programDomainModel: AvailableProgram): Int? {
        return programDomainModel.sessionsCount
    }

    open fun buildSessionsLabel(programDomainModel: AvailableProgram, isPartner: Boolean, context: Context): String? {
        // No count means no label. For example, a count of 5 gives "5" for partners; otherwise it
        // fills sessions_count with "5" in the sessions template.
        val count = programDomainModel.sessionsCount ?: return null
        val countStr = count.toString()
        return if (isPartner) countStr else TemplateFormatter.format(context.getString(R.string.programs_sessions_count), "sessions_count" to countStr)
    }
}
