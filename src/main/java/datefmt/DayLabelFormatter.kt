/*
 * Turns a UTC start time string and an optional end time string into day and month labels for a
 * PelroLixDateUiModel. createModel parses both strings and compares their days, then buildModel
 * formats the start date with two resource-defined patterns in the default locale.
 */
package datefmt

import android.content.Context
import app.locale.LocaleUtils
import app.resources.ResourceIdsPrimary
import app.resources.StyleIds
import com.ralnoto.tracker.legacy.utils.DateUtils2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DayLabelFormatter(context: Context) {

    private val dayFormat = SimpleDateFormat(context.getString(ResourceIdsPrimary.dayLabelFormatter), LocaleUtils.getDefaultLocale())
    private val monthFormat = SimpleDateFormat(context.getString(ResourceIdsPrimary.monthLabelFormatter), LocaleUtils.getDefaultLocale())

    fun createModel(
        startTimeStr: String?,
        endTimeStr: String?,
        textColor: Int = StyleIds.defaultTextColor
    ): PelroLixDateUiModel? {
        if (startTimeStr == null)
            return null

        // A start string that fails to parse gives null, the same result as a null start.
        val startDate = DateUtils2.parseUtcDate(startTimeStr) ?: return null
        val endDate = endTimeStr?.let { DateUtils2.parseUtcDate(it) }

        // Calendar.getInstance() uses the default time zone, so day of year is taken in local
        // time, not UTC.
        val cal = Calendar.getInstance()
        cal.time = startDate
        val startDOY = cal.get(Calendar.DAY_OF_YEAR)
        val endDOY = endDate?.let {
            cal.time = endDate
            cal.get(Calendar.DAY_OF_YEAR)
        }

        // A missing or unparseable end date counts as spanning. For example, a start on day 40 and
        // an end on day 41 also give true, so the label becomes the day plus "+".
        return buildModel(startDate, endDOY == null || startDOY != endDOY, textColor)
    }

    // A "+" is appended to the day label when spansMultipleDays is set
    fun buildModel(
        startTimeDate: Date,
        spansMultipleDays: Boolean,
        textColor: Int
    ): PelroLixDateUiModel
    {
        val dayStr = "${dayFormat.format(startTimeDate)}${if (spansMultipleDays) "+" else ""}"
        val monthStr = monthFormat.format(startTimeDate)

        return PelroLixDateUiModel(dayStr, monthStr, textColor)
    }
}
