/*
 * Turns a SessionModel into a SessionListUiModel. Sessions are split around the current time and
 * ordered. Each one is mapped to a PelroLixUiModel whose date, participant and status fields come
 * from localized string resources. The formatters behind those fields are created once per mapper.
 */
package app.eventlist

import android.content.Context
import android.net.Uri
import android.text.format.DateFormat
import app.locale.LocaleUtils
import app.program.session.PelroLixDomainModel
import app.program.session.PelroLixDomainModel.PelroLixStatus
import app.program.session.SessionModel
import app.resources.DrawableIds
import app.resources.ResourceIdsPrimary
import app.resources.StyleIds
import app.sessions.PelroLixUiModel
import sessions.SessionListUiModel
import app.ui2.TemplateFormatter
import com.ralnoto.tracker.legacy.utils.DateUtils2
import datefmt.DayLabelFormatter
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

class EventUiModelMapper(private val context: Context) {

    /**
     * The pattern is the default locale's best ordering for the skeleton held in a string
     * resource, so field order and separators follow that locale.
     */
    private val dateFormat = SimpleDateFormat(
        DateFormat.getBestDateTimePattern(LocaleUtils.getDefaultLocale(), context.getString(ResourceIdsPrimary.sessionDateSkeleton)),
        LocaleUtils.getDefaultLocale()
    )
    /**
     * Follows the 12 or 24 hour setting for the given context.
     */
    private val timeFormat = DateFormat.getTimeFormat(context)
    private val durationFormatter = DayLabelFormatter(context)

    // A missing or unparseable start time counts as now.
    private fun parseStartDate(session: PelroLixDomainModel): Date = session.startTime?.let { DateUtils2.parseUtcDate(it) } ?: Date()

    fun toUiModels(domainModel: SessionModel): SessionListUiModel {

        // Example with now at 12:00 and starts at 10:00, 11:30, 13:00 and 15:00: past becomes
        // 11:30 then 10:00 (most recent first), and future becomes 13:00 then 15:00. The final
        // list is 13:00, 15:00, 11:30, 10:00. The current time is read again for each filter test
        // and sort key.
        val pastEvents = domainModel.sessions.filter { parseStartDate(it).time < Date().time }.sortedBy { abs(parseStartDate(it).time - Date().time) }
        val futureEvents = domainModel.sessions.filter { parseStartDate(it).time >= Date().time }.sortedBy { abs(parseStartDate(it).time - Date().time) }

        // Upcoming sessions come first, then past ones, each ordered by distance from now.
        val items = futureEvents.toList() + pastEvents.toList()
        return SessionListUiModel(items.map {

            val date = parseStartDate(it)

            PelroLixUiModel(
                id = it.id,
                title = it.name,
                dateUiModel = durationFormatter.createModel(it.startTime, it.endTime),
                date = date?.let {
                    TemplateFormatter.format(
                        context.getString(ResourceIdsPrimary.sessionDateTimeDescription),
                        "date" to dateFormat.format(it), "time" to timeFormat.format(it)
                    )
                },
                participants = it.participantsCount?.let {
                    TemplateFormatter.format(
                        context.getString(ResourceIdsPrimary.sessionParticipantsCount),
                        "participant_count" to it.toString()
                    )
                },
                statusIcon = when (it.status) {
                    PelroLixStatus.GOING,
                    PelroLixStatus.ATTENDED -> DrawableIds.sessionStatusActiveIcon

                    PelroLixStatus.CANCELLED -> DrawableIds.sessionStatusCancelledIcon

                    else -> null
                },
                statusText = when (it.status) {
                    PelroLixStatus.GOING -> context.getString(ResourceIdsPrimary.sessionStatusGoing)
                    PelroLixStatus.ATTENDED -> context.getString(ResourceIdsPrimary.sessionStatusAttended)
                    PelroLixStatus.CANCELLED -> context.getString(ResourceIdsPrimary.sessionStatusCancelled)
                    else -> null
                },
                stateColorAttr = when (it.status) {
                    PelroLixStatus.GOING,
                    PelroLixStatus.ATTENDED -> StyleIds.sessionStatusActiveStyle

                    PelroLixStatus.CANCELLED -> StyleIds.sessionStatusCancelledStyle

                    else -> null
                },
                image = it.imageUri?.let { Uri.parse(it) }
            )
        })
    }
}
