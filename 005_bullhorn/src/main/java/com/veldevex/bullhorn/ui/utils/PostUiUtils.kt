/*
 * Turns post and live-event dates into display strings: a countdown, an absolute date and time, a
 * today/tomorrow label, a recording duration and a relative publish date. Every formatter uses the
 * US locale, and relative checks compare against the clock at call time.
 */
package com.veldevex.bullhorn.ui.utils

import android.content.Context
import android.text.format.DateUtils
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.utils.LocaleUtils
import com.telvovia.commonlib.utils.DateTimeUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object PostUiUtils {

    /**
     * These are the lengths of a minute, an hour and a day in milliseconds, used both as
     * thresholds and as divisors.
     */
    private const val MINUTES = 60000L
    private const val HOURS = 3600000L
    private const val DAYS = 86400000L

    private val LOCALE = LocaleUtils.LOCALE_US
    private val DATE_TIME_FORMAT = SimpleDateFormat("MMMM dd, hh:mm aaa", LOCALE)
    private val DATE_FORMAT = SimpleDateFormat("MM/dd/yy", LOCALE)
    private val TIME_FORMAT = SimpleDateFormat("hh:mm aaa", LOCALE)

    private const val DURATION_FORMAT = "h:M:S"

    private val PUBLISH_DATE_WEEK_FORMAT = SimpleDateFormat("EEEE", LOCALE)
    private val PUBLISH_DATE_SHORT_FORMAT = SimpleDateFormat("MMM d", LOCALE)
    private val PUBLISH_DATE_FORMAT = SimpleDateFormat("MMM d, yyyy", LOCALE)

    fun liveScheduledIn(context: Context, scheduledAt: Date): String {
        // The remaining time is clamped at zero and divided by the largest unit it reaches,
        // truncating. For example, 90 minutes gives 1 hour, 25 hours gives 1 day, and a time
        // already past gives 0 minutes.
        val (value, res) = scheduledAt.time.minus(Date().time).coerceAtLeast(0).run {
            when {
                this >= DAYS -> div(DAYS).toInt() to R.string.days
                this >= HOURS -> div(HOURS).toInt() to R.string.hours
                else -> div(MINUTES).toInt() to R.string.minutes
            }
        }
        return context.getString(res, value)
    }

    fun liveScheduledAt(scheduledAt: Date): String {
        return DATE_TIME_FORMAT.format(scheduledAt)
    }

    fun liveScheduledOn(context: Context, scheduledAt: Date): String {
        val now = Calendar.getInstance(LOCALE)
        val scheduled = Calendar.getInstance(LOCALE)
        scheduled.time = scheduledAt
        // Local calendar days are compared. Any difference of zero or less shows as today,
        // and only exactly 1 shows as tomorrow.
        val date =
            when (val diff = (localDayIndex(scheduled) - localDayIndex(now)).toInt()) {
                in Int.MIN_VALUE..0 -> context.getString(R.string.today)
                1 -> context.getString(R.string.tomorrow)
                else -> DATE_FORMAT.format(scheduledAt)
            }
        val time = TIME_FORMAT.format(scheduledAt)
        return context.getString(R.string.date_at_time, date, time)
    }

    private fun localDayIndex(calendar: Calendar): Long {
        // Adding the zone and daylight offsets turns UTC millis into local wall-clock millis. The
        // floorDiv call keeps negative values on the correct day. At UTC-5, 02:00 UTC is 21:00
        // local time on the previous day, so it gets the earlier index.
        val offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)
        return Math.floorDiv(calendar.timeInMillis + offset, DAYS)
    }

    fun formatDuration(post: Post): String? {
        // The duration is multiplied by 1000 to convert seconds to milliseconds, and a post
        // without a recording gives null.
        return post.recording?.let { DateTimeUtils.formatTime(it.duration * 1000L, DURATION_FORMAT) }
    }

    fun formatPublishDate(context: Context, post: Post): String? {
        return post.publishedAt?.let {
            // The checks run from narrowest to widest, because today also lies in the current week
            // and year. Yesterday is detected by shifting the time forward one day and testing
            // whether it lands today. A missing publish date gives null.
            when {
                DateUtils.isToday(it.time) -> context.getString(R.string.day_today)
                DateUtils.isToday(it.time + DAYS) -> context.getString(R.string.day_yesterday)
                DateTimeUtils.isCurrentWeek(it.time, LOCALE) -> PUBLISH_DATE_WEEK_FORMAT.format(it)
                DateTimeUtils.isCurrentYear(it.time, LOCALE) -> PUBLISH_DATE_SHORT_FORMAT.format(it)
                else -> PUBLISH_DATE_FORMAT.format(it)
            }
        }
    }

}
