package com.veldevex.bullhorn.utils

import android.content.Context
import android.text.format.DateUtils
import com.veldevex.bullhorn.R
import java.util.Calendar
import java.util.Locale

object DateTimeUtils {
    
    /**
     * Each bit is larger than all smaller bits together, so "flags >= UNIT_X" holds exactly when X
     * or a larger unit is set.
     */
    private const val UNIT_MILLISECONDS = 0b00000001
    private const val UNIT_SECONDS      = 0b00000010
    private const val UNIT_MINUTES      = 0b00000100
    private const val UNIT_HOURS        = 0b00001000

    /**
     * Format that will display string like 09:23:15.145 (hour:minute:second.millisecond)
     */
    const val FORMAT_UNIT_HOURS         = "H"  // will show hour(s) no matter what
    const val FORMAT_UNIT_MINUTES       = "M"  // will show minute(s) no matter what
    const val FORMAT_UNIT_SECONDS       = "S"  // will show second(s) no matter what
    const val FORMAT_UNIT_MILLISECONDS  = "X"  // will show millisecond(s) no matter what

    /**
     * The same as previous formats but value of specific unit will be displayed only if
     * it's greater than zero or if the next larger unit is displayed.
     *
     * For example lets take parameter string as "hms"
     *
     * 00:00:00    ->  (empty)
     * 00:01:00    ->  01:00
     * 29:59:59    ->  29:59:59
     */
    const val FORMAT_UNIT_HOURS_OPTIONAL       = "h"  // will show hour(s) if there are any
    const val FORMAT_UNIT_MINUTES_OPTIONAL     = "m"  // will show minute(s) if there are any or if there are hours shown
    const val FORMAT_UNIT_SECONDS_OPTIONAL     = "s"  // will show second(s) if there are any or if there are minutes shown
    const val FORMAT_UNIT_MILLISECONDS_OPTIONAL= "x"  // will show millisecond(s) if there are any or if there are seconds shown

    /**
     * Parts are read from the right as seconds, minutes, hours; missing or non-numeric parts count
     * as zero. Hours and minutes are spoken only above zero, seconds always. Null text gives null.
     */
    fun timeLabel(context: Context, text: String?): String? {
        return text?.let {
            val split = it.split(":")
            val last = split.size - 1
            val seconds = if (last >= 0) split[last].toIntOrNull() ?: 0 else 0
            val minutes = if (last >= 1) split[last - 1].toIntOrNull() ?: 0 else 0
            val hours = if (last >= 2) split[last - 2].toIntOrNull() ?: 0 else 0
            with(StringBuilder()) {
                if (hours > 0) {
                    append(context.getString(R.string.cd_hours, hours))
                    append(' ')
                }
                if (minutes > 0) {
                    append(context.getString(R.string.cd_minutes, minutes))
                    append(' ')
                }
                append(context.getString(R.string.cd_seconds, seconds))
                toString()
            }
        }
    }
    
    /**
     * An empty format gives an empty string. A negative time gets a leading '-' and is formatted
     * by its magnitude. Example: 3723004 ms with "hmsx" gives 1h, 2m, 3s, 4ms, shown as
     * "1:02:03.004".
     */
    fun formatTime(ms: Long, format: String): String {
        var time = ms
        with(StringBuilder()) {
            var flags = 0
            if (format.isNotEmpty()) {
                if (time < 0) {
                    append('-')
                    time = -time
                }
                val hours = (time / (60 * 60 * 1000)).toInt()
                val minutes = ((time % (60 * 60 * 1000)) / (60 * 1000)).toInt()
                val seconds = (((time % (60 * 60 * 1000)) % (60 * 1000)) / 1000).toInt()
                val milliseconds = (((time % (60 * 60 * 1000)) % (60 * 1000)) % 1000).toInt()
                // && binds tighter than ||, so an upper-case letter always sets its unit and a
                // lower-case one only under its condition. Order matters: each optional check
                // reads the larger units already set.
                if (format.contains(FORMAT_UNIT_HOURS) || format.contains(FORMAT_UNIT_HOURS_OPTIONAL) && hours > 0) flags = flags or UNIT_HOURS
                if (format.contains(FORMAT_UNIT_MINUTES) || format.contains(FORMAT_UNIT_MINUTES_OPTIONAL) && (minutes > 0 || flags >= UNIT_HOURS)) flags = flags or UNIT_MINUTES
                if (format.contains(FORMAT_UNIT_SECONDS) || format.contains(FORMAT_UNIT_SECONDS_OPTIONAL) && (seconds > 0 || flags >= UNIT_MINUTES)) flags = flags or UNIT_SECONDS
                if (format.contains(FORMAT_UNIT_MILLISECONDS) || format.contains(FORMAT_UNIT_MILLISECONDS_OPTIONAL) && (milliseconds > 0 || flags >= UNIT_SECONDS)) flags = flags or UNIT_MILLISECONDS
                // Middle units are filled in so no unit is skipped: "HX" with one hour gives
                // "1:00:00.000".
                if ((flags and UNIT_HOURS) != 0 && (flags and UNIT_MILLISECONDS) != 0) flags = flags or UNIT_MINUTES or UNIT_SECONDS
                if ((flags and UNIT_HOURS) != 0 && (flags and UNIT_SECONDS) != 0) flags = flags or UNIT_MINUTES
                if ((flags and UNIT_MINUTES) != 0 && (flags and UNIT_MILLISECONDS) != 0) flags = flags or UNIT_SECONDS
                if ((flags and UNIT_HOURS) != 0) append(hours)
                if ((flags and UNIT_MINUTES) != 0) {
                    // A separator is written only when a larger unit was written before it.
                    if (flags >= UNIT_HOURS) append(':')
                    // Minutes and seconds are padded to two digits, milliseconds to three; hours
                    // are not padded.
                    if (minutes < 10) append(0)
                    append(minutes)
                }
                if ((flags and UNIT_SECONDS) != 0) {
                    if (flags >= UNIT_MINUTES) append(':')
                    if (seconds < 10) append(0)
                    append(seconds)
                }
                if ((flags and UNIT_MILLISECONDS) != 0) {
                    if (flags >= UNIT_SECONDS) append('.')
                    if (milliseconds < 10) append(0)
                    if (milliseconds < 100) append(0)
                    append(milliseconds)
                }
            }
            return toString()
        }
    }
    
    /**
     * Method returns number of calendar days from the first date to the second one.
     * If both arguments represent the same day the result is zero. If the first
     * argument is later than the second one the result is negative. Time of day
     * does not affect result from this method.
     */
    fun getDaysDiff(calendar1: Calendar, calendar2: Calendar): Long {
        // Lets start with checking if calendars point to the same day.
        // If they do then zero should be returned without any calculations.
        if (calendarsPointToTheSameDay(calendar1, calendar2)) return 0L
        // Some dates are new than other. Lets determine which of them is it.
        // Then lets do calculations and return result.
        if (calendar1.before(calendar2)) // calendar1 -> calendar2
            return doGetDaysDiff(calendar1, calendar2)
        else // calendar2 -> calendar1
            return -doGetDaysDiff(calendar2, calendar1)
    }

    private fun doGetDaysDiff(calendar: Calendar, target: Calendar): Long {
        // If days point to the same date or passed day
        // then simply return zero.
        if (calendarsPointToTheSameDay(calendar, target) || calendar.after(target)) {
            return 0L
        }
        // Works on a clone so adding days never changes the caller's calendar.
        val tmp = calendar.clone() as Calendar
        val ms = target.timeInMillis - tmp.timeInMillis
        // There is possibility that number of days between dates exceeds
        // possible result value. To overcome this problem here we use loop.
        // It will be possible to perform addition piece by piece.
        var days = ms / (1000 * 60 * 60 * 24)
        // Simple loop to determine number of days in portions
        while (days > Int.MAX_VALUE) {
            tmp.add(Calendar.DATE, Int.MAX_VALUE)
            days -= Int.MAX_VALUE
        }
        // Now we have truncated difference. So let's add it to the corresponding
        // date and see what happened. Probably we can add a bit more days.
        tmp.add(Calendar.DATE, days.toInt())
        // Finally if after the difference temporary date points to the same day
        // as target date we should stop calculations and return result. Otherwise
        // we need to adjust the difference day by day to get accurate result.
        val inc = if (tmp.before(target)) 1 else -1
        while (!calendarsPointToTheSameDay(tmp, target)) {
            tmp.add(Calendar.DATE, inc)
            days += inc
        }
        // Finally return number of days between two dates.
        return days
    }

    /**
     * Fields are read in each calendar's own time zone, so only the calendar date is compared.
     */
    private fun calendarsPointToTheSameDay(calendar1: Calendar, calendar2: Calendar): Boolean {
        return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
                && calendar1.get(Calendar.DATE) == calendar2.get(Calendar.DATE))
    }

    fun currentTimeMs(): Long {
        return System.currentTimeMillis()
    }
    
    /**
     * Integer division drops the partial second.
     */
    fun currentTimeSeconds(): Long {
        return currentTimeMs() / 1000
    }
    
    /**
     * Week numbering, including the first day of the week, follows the given locale. ms must lie
     * within two weeks of now, so the same week number of another year does not count.
     */
    fun isCurrentWeek(ms: Long, locale: Locale): Boolean {
        val calendar = Calendar.getInstance(locale)
        val currentWeek = calendar[Calendar.WEEK_OF_YEAR]
        val now = calendar.timeInMillis
        calendar.timeInMillis = ms
        val weekToCheck = calendar[Calendar.WEEK_OF_YEAR]
        return currentWeek == weekToCheck && Math.abs(ms - now) < 2 * DateUtils.WEEK_IN_MILLIS
    }
    
    fun isCurrentYear(ms: Long, locale: Locale): Boolean {
        val calendar = Calendar.getInstance(locale)
        val currentYear = calendar[Calendar.YEAR]
        calendar.timeInMillis = ms
        val yearToCheck = calendar[Calendar.YEAR]
        return currentYear == yearToCheck
    }
}
