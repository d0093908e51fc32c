/*
 * Small helpers for converting between epoch milliseconds, Instant and LocalDateTime, plus
 * start-of-day and a name prefix.
 */
package time

import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset

/**
 * Uses the system default zone's current date, at midnight.
 */
fun startOfToday(): LocalDateTime = LocalDate.now().atStartOfDay()

/**
 * "steps" becomes "healthconnect-steps".
 */
fun String.prefixWithHealthConnect() = "healthconnect-" + this

fun Long.toInstant2(): Instant = Instant.ofEpochMilli(this)

/**
 * 0L with ZoneOffset.UTC gives 1970-01-01T00:00.
 */
fun Long.toLocalDateTime(zone: ZoneId = ZoneId.systemDefault()): LocalDateTime =
    LocalDateTime.ofInstant(Instant.ofEpochMilli(this), zone)

/**
 * A given offset is applied and converted back to an Instant before the milliseconds are read;
 * null reads them directly.
 */
fun Instant.toEpochMillis(offset: ZoneOffset? = null): Long =
    offset?.let { atOffset(it).toInstant().toEpochMilli() } ?: toEpochMilli()
