package app.rx

import com.google.gson.internal.bind.util.ISO8601Utils
import java.util.Date
import java.util.TimeZone

/**
 * Dates as the API takes them in query parameters and bodies, and the zone offset that health
 * stores keep next to a timestamp.
 */
object DateOfBirthFormatter {

    /** ISO 8601 in UTC with milliseconds, e.g. "2020-01-31T12:00:00.000Z". */
    fun format(date: Date): String = ISO8601Utils.format(date, true)

    /** The offset of the device's time zone from UTC at that instant, in milliseconds. */
    fun timeOffset(timeMillis: Long): Long = TimeZone.getDefault().getOffset(timeMillis).toLong()

    /** Same as timeOffset. */
    fun getTimeOffset(timeMillis: Long): Long = timeOffset(timeMillis)
}
