package com.veldevex.bullhorn.utils

import android.content.Context
import android.text.format.DateUtils
import com.veldevex.bullhorn.R
import java.util.Calendar
import java.util.Locale

object DateTimeUtils {

    const val FORMAT_UNIT_HOURS = "H"
    const val FORMAT_UNIT_HOURS_OPTIONAL = "h"
    const val FORMAT_UNIT_MINUTES = "M"
    const val FORMAT_UNIT_MINUTES_OPTIONAL = "m"
    const val FORMAT_UNIT_SECONDS = "S"
    const val FORMAT_UNIT_SECONDS_OPTIONAL = "s"
    const val FORMAT_UNIT_MILLISECONDS = "X"
    const val FORMAT_UNIT_MILLISECONDS_OPTIONAL = "x"

    private const val UNIT_MILLISECONDS = 0x01
    private const val UNIT_SECONDS = 0x02
    private const val UNIT_MINUTES = 0x04
    private const val UNIT_HOURS = 0x08

    /**
     * An uppercase letter in format always shows that unit. A lowercase one shows it only if
     * nonzero or a larger unit is shown. With 3723456 ms, "hmsx" gives "1:02:03.456", and 5000 ms
     * with "ms" gives "05". An empty format returns "" even for negative ms.
     */
    fun formatTime(ms: Long, format: String): String {
        val negative: Boolean = (ms < 0)
        val result = StringBuilder()
        var exponent: Int

        if (format.isNotEmpty()) {
            // Bit set of the units to print. Hours is the highest bit, so exponent >= UNIT_MINUTES
            // means minutes or hours are set.
            exponent = 0

            // The sign is written once up front, and all units are taken from the magnitude.
            val validMillis: Long =
                if (negative) {
                    result.append('-')
                    -ms
                } else {
                    ms
                }

            // Computed lazily, so optional units only do the arithmetic their checks need.
            var hours: Int? = null
            var minutes: Int? = null
            var seconds: Int? = null
            var millisec: Int? = null

            fun getHours(): Int {
                if (hours == null) {
                    hours = (validMillis / 3600000).toInt()
                }
                return hours!!
            }

            fun getMinutes(): Int {
                if (minutes == null) {
                    minutes = (validMillis % 3600000 / 60000).toInt()
                }
                return minutes!!
            }

            fun getSeconds(): Int {
                if (seconds == null) {
                    seconds = (validMillis % 3600000 % 60000 / 1000).toInt()
                }
                return seconds!!
            }

            fun getMilliseconds(): Int {
                if (millisec == null) {
                    millisec = (validMillis % 3600000 % 60000 % 1000).toInt()
                }
                return millisec!!
            }
            if (format.contains(FORMAT_UNIT_HOURS) || (format.contains(FORMAT_UNIT_HOURS_OPTIONAL) && getHours() > 0)) {
                exponent = exponent or UNIT_HOURS
            }
            if (format.contains(FORMAT_UNIT_MINUTES) || (format.contains(FORMAT_UNIT_MINUTES_OPTIONAL) && (getMinutes() > 0 || exponent >= UNIT_HOURS))) {
                exponent = exponent or UNIT_MINUTES
            }
            if (format.contains(FORMAT_UNIT_SECONDS) || (format.contains(FORMAT_UNIT_SECONDS_OPTIONAL) && (getSeconds() > 0 || exponent >= UNIT_MINUTES))) {
                exponent = exponent or UNIT_SECONDS
            }
            if (format.contains(FORMAT_UNIT_MILLISECONDS) || (format.contains(FORMAT_UNIT_MILLISECONDS_OPTIONAL) && (getMilliseconds() > 0 || exponent >= UNIT_SECONDS))) {
                exponent = exponent or UNIT_MILLISECONDS
            }

            // Fills the units between two shown ones so none are skipped. "HX" with 3723456 ms
            // prints "1:02:03.456", not hours next to milliseconds.
            if ((exponent and UNIT_HOURS) != 0 && (exponent and UNIT_MILLISECONDS) != 0) {
                exponent = exponent or UNIT_MINUTES or UNIT_SECONDS
            }
            if ((exponent and UNIT_HOURS) != 0 && (exponent and UNIT_SECONDS) != 0) {
                exponent = exponent or UNIT_MINUTES
            }
            if ((exponent and UNIT_MINUTES) != 0 && (exponent and UNIT_MILLISECONDS) != 0) {
                exponent = exponent or UNIT_SECONDS
            }
            if ((exponent and UNIT_HOURS) != 0) {
                result.append(getHours())
            }
            if ((exponent and UNIT_MINUTES) != 0) {
                // A separator is written only when a larger unit precedes this one. Hours are
                // never zero-padded.
                if (exponent >= UNIT_HOURS) {
                    result.append(':')
                }
                if (getMinutes() < 10) {
                    result.append(0)
                }
                result.append(getMinutes())
            }
            if ((exponent and UNIT_SECONDS) != 0) {
                if (exponent >= UNIT_MINUTES) {
                    result.append(':')
                }
                if (getSeconds() < 10) {
                    result.append(0)
                }
                result.append(getSeconds())
            }
            if ((exponent and UNIT_MILLISECONDS) != 0) {
                if (exponent >= UNIT_SECONDS) {
                    result.append('.')
                }
                // Pads milliseconds to three digits, so 7 becomes "007".
                if (getMilliseconds() < 10) {
                    result.append(0)
                }
                if (getMilliseconds() < 100) {
                    result.append(0)
                }
                result.append(getMilliseconds())
            }
        }
        return result.toString()
    }

    /**
     * The method walks through two given calendars and returns difference in days.
     *
     * This method doesn't consider the difference between time until. For example, if 01.01.2015
     * 10:05 and 02.01.2015 09:00 are given 1 day will be returned. If same days, but time is more
     * than 12 hours distant, still 1 day will be returned. If 02.01.2015 10:00 and 03.01.2015
     * 09:00 are given, it is also one day.
     *
     * @param calendar1 An first calendar.
     * @param calendar2 A second calendar.
     * @return Count of days between the two calendars.
     */
    fun getDaysDiff(calendar1: Calendar, calendar2: Calendar): Long =
        if (calendarsPointToTheSameDay(calendar1, calendar2))
            /**
             * Only calendar dates are compared, using each calendar's own fields. Any two times on
             * the same day give 0.
             */
            0
        else if (calendar1.before(calendar2))
            doGetDaysDiff(calendar1, calendar2)
        else
            -doGetDaysDiff(calendar2, calendar1)

    /**
     * This helper part of [getDaysDiff], expect that param [calendar1] is before or equal [calendar2].
     *
     * It makes heavy loops just in a case, if two dates has a lot of days of distance. Becausu of the
     * Calendar::add method waiting for an [Int], it make loops to move calendar. In the case of a
     * big distance (more days than an Int can hold), it makes several passes with the max value
     * on the Int to move to a correct date quickly and finally rich the exact date.
     *
     * @param calendar1 An first calendar.
     * @param calendar2 A second calendar.
     * @return Count of days between the two calendars.
     */
    private fun doGetDaysDiff(calendar1: Calendar, calendar2: Calendar): Long {
        // Reversed input returns 0 rather than a negative count.
        if (calendarsPointToTheSameDay(calendar1, calendar2) || calendar1.after(calendar2)) {
            return 0
        }

        // A calendar to manipulate
        val calendar1Val = calendar1.clone() as Calendar

        // A time difference in milliseconds
        val millisDiff = calendar2.timeInMillis - calendar1Val.timeInMillis
        // Counts whole 24-hour periods between the instants, not calendar days. From 10:05 to
        // 09:00 the next day this is 0, and the stepping loop below brings it to 1.
        var daysDiff = millisDiff / DateUtils.DAY_IN_MILLIS

        // Loop until the add method stops overflow
        while (true) {
            if (daysDiff > Int.MAX_VALUE) {
                // Move the calendar by the max Int value of days
                calendar1Val.add(Calendar.DATE, Int.MAX_VALUE)
                // Decrease the remaining difference by the same amount
                daysDiff -= Int.MAX_VALUE
            } else {
                // Move the calendar by the remaining days
                calendar1Val.add(Calendar.DATE, daysDiff.toInt())
                break
            }
        }

        // A direction (to next or previous day)
        val direction = if (calendar1Val.before(calendar2)) 1 else -1

        // Ends because each step moves the copy one calendar day toward calendar2's date.
        while (!calendarsPointToTheSameDay(calendar1Val, calendar2)) {
            // Move calendar on a day
            calendar1Val.add(Calendar.DATE, direction)
            // Adjust the day difference
            daysDiff += direction
        }

        return daysDiff
    }

    private fun calendarsPointToTheSameDay(calendar1: Calendar, calendar2: Calendar): Boolean =
        calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
        calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
        calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)

    fun currentTimeMs(): Long {
        return System.currentTimeMillis()
    }

    fun currentTimeSeconds(): Long {
        return currentTimeMs() / 1000
    }

    /**
     * WEEK_OF_YEAR is compared with now, in the default time zone, and ms must lie within two weeks
     * of now, so the same week of another year does not count. The week start follows the locale.
     */
    fun isCurrentWeek(ms: Long, locale: Locale = LocaleUtils.LOCALE_US): Boolean {
        val calendar = Calendar.getInstance(locale)
        val currentWeek = calendar[Calendar.WEEK_OF_YEAR]
        val now = calendar.timeInMillis
        calendar.timeInMillis = ms
        return currentWeek == calendar[Calendar.WEEK_OF_YEAR] && Math.abs(ms - now) < 2 * DateUtils.WEEK_IN_MILLIS
    }

    fun isCurrentMonth(ms: Long, locale: Locale = LocaleUtils.LOCALE_US): Boolean {
        val calendar = Calendar.getInstance(locale)
        val currentMonth = calendar[Calendar.MONTH]
        val currentYear = calendar[Calendar.YEAR]
        calendar.timeInMillis = ms
        return currentMonth == calendar[Calendar.MONTH] && currentYear == calendar[Calendar.YEAR]
    }

    fun isCurrentYear(ms: Long, locale: Locale = LocaleUtils.LOCALE_US): Boolean {
        val calendar = Calendar.getInstance(locale)
        val currentYear = calendar[Calendar.YEAR]
        calendar.timeInMillis = ms
        return currentYear == calendar[Calendar.YEAR]
    }

    /**
     * Joins only the nonzero parts. 3723000 ms gives the hour, minute and second strings for 1, 2
     * and 3. A result with no parts falls back to the seconds string with 0.
     */
    fun timeLabel(context: Context, ms: Long, withSeconds: Boolean = true): String {
        val parsedTime = parseMs(ms)

        val components = mutableListOf<String>()
        if (parsedTime.hours > 0) {
            components.add(context.getString(R.string.bh_cd_hours, parsedTime.hours))
        }
        if (parsedTime.minutes > 0) {
            components.add(context.getString(R.string.bh_cd_minutes, parsedTime.minutes))
        }
        if (parsedTime.seconds > 0 && withSeconds) {
            components.add(context.getString(R.string.bh_cd_seconds, parsedTime.seconds))
        }

        return components.joinToString(" ").ifEmpty {
            context.getString(R.string.bh_cd_seconds, 0)
        }
    }

    /**
     * Truncates to whole seconds, so 3723999 ms gives 1, 2 and 3. Hours are not capped at 24.
     */
    fun parseMs(ms: Long): ParsedTime {
        val seconds = ms / 1000
        return ParsedTime(
                (seconds / 3600).toInt(),
                (seconds % 3600 / 60).toInt(),
                (seconds % 60).toInt()
        )
    }

    private val LOCALE: Locale = LocaleUtils.LOCALE_US

    /**
     * A duration split into whole hours, minutes and seconds, as parseMs returns it.
     */
    data class ParsedTime(
        val hours: Int,
        val minutes: Int,
        val seconds: Int
    )
}
