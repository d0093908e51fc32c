package time

import java.time.Instant
import java.time.LocalDateTime

/**
 * The time helpers of this package for callers that reach them as TimeUtils.x.
 */
object TimeUtils {

    /** Midnight at the start of today, local time. */
    fun startOfToday(): LocalDateTime = time.startOfToday()

    /** The instant of the given epoch milliseconds. */
    fun toInstant(epochMillis: Long): Instant = epochMillis.toInstant2()

    /** The local date-time, in the device's zone, of the given epoch milliseconds. */
    fun toLocalDateTimeAtDefaultZone(epochMillis: Long): LocalDateTime = epochMillis.toLocalDateTime()
}

/** Epoch milliseconds of this instant, taken at the device's current zone offset. */
fun Instant.toEpochMillisAtSystemOffset(): Long =
    toEpochMillis(java.time.ZoneId.systemDefault().rules.getOffset(this))
