/*
 * Parses a yyyy-MM-dd string as midnight GMT of that day, with a fresh formatter on every call.
 */
package app.mapping

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

object DateParser {
    @JvmStatic
    fun parseDate(string: String): Date? {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"))
        return dateFormat.parse(string)
    }
}
