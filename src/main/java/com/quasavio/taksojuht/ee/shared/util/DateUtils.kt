package com.quasavio.taksojuht.ee.shared.util

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

object DateUtils {
    /**
     * Parses an ISO-8601 instant such as "2024-05-01T12:30:00Z"; null when it does not parse.
     */
    fun parseDateTime(value: String): Instant? = runCatching { Instant.parse(value) }.getOrNull()
}

/**
 * The instant as a date and time in the device's time zone.
 */
fun Instant.changeTimeZone(): LocalDateTime = toLocalDateTime(TimeZone.currentSystemDefault())

/**
 * For example "01.05.2024 15:30".
 */
fun LocalDateTime.formatDDMMYYYYHHMM(): String =
    formatString("%02d.%02d.%04d %02d:%02d", listOf(dayOfMonth, monthNumber, year, hour, minute))
