/*
 * Turns post dates and durations into display text. Scheduled live posts get a countdown, a full
 * date-time, or a today/tomorrow label. Durations get clock-style text or hour and minute words.
 * Publish dates get relative or calendar labels. All formatters are shared SimpleDateFormat
 * instances in US locale held by this object, and every result depends on the clock at call time.
 * isPublishedAfter is what the post-source mappers use to pick newer posts.
 */
package com.veldevex.bullhorn.ui.mapper

import android.content.Context
import android.text.format.DateUtils
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.utils.DateTimeUtils
import com.veldevex.bullhorn.utils.LocaleUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object PostUiUtils {

    /**
     * Picks the largest whole unit left until scheduledAt. For example, 26 hours left gives days =
     * 1 and the days string, and 90 minutes gives hours = 1. A time already past is clamped to
     * zero and shows 0 minutes.
     */
    fun liveScheduledIn(context: Context, scheduledAt: Date): String {
        val delta = (scheduledAt.time - Date().time).coerceAtLeast(0L)
        val days = delta / DAYS
        return when {
            days > 0L -> context.getString(R.string.bh_days, days.toInt())
            else -> {
                val hours = delta / HOURS
                if (hours > 0L) {
                    context.getString(R.string.bh_hours, hours.toInt())
                } else {
                    val minutes = delta / MINUTES
                    context.getString(R.string.bh_minutes, minutes.toInt())
                }
            }
        }
    }

    fun liveScheduledAt(scheduledAt: Date): String {
        return DATE_TIME_FORMAT.format(scheduledAt)
    }

    /**
     * Dates up to today (past ones included, since daysDiff <= 0) read as today, the next day as
     * tomorrow, and later ones as MM/dd/yy. The clock time is always added through the
     * date-at-time string.
     */
    fun liveScheduledOn(context: Context, scheduledAt: Date): String {
        val now = Calendar.getInstance(LOCALE)
        val calendar = Calendar.getInstance(LOCALE).apply {
            time = scheduledAt
        }
        val daysDiff = DateTimeUtils.getDaysDiff(now, calendar)
        val date = when {
            daysDiff <= 0 -> context.getString(R.string.bh_today)
            daysDiff == 1L -> context.getString(R.string.bh_tomorrow)
            else -> DATE_FORMAT.format(scheduledAt)
        }
        val time = TIME_FORMAT.format(scheduledAt)
        return context.getString(R.string.bh_date_at_time, date, time)
    }

    private val LOCALE = LocaleUtils.LOCALE_US
    private val DATE_TIME_FORMAT = SimpleDateFormat("MMMM dd, hh:mm aaa", LOCALE)
    private val DATE_FORMAT = SimpleDateFormat("MM/dd/yy", LOCALE)
    private val TIME_FORMAT = SimpleDateFormat("hh:mm aaa", LOCALE)
    private const val DURATION_FORMAT = "h:M:S"
    private val PUBLISH_DATE_WEEK_FORMAT = SimpleDateFormat("EEEE", LOCALE)
    private val PUBLISH_DATE_SHORT_FORMAT = SimpleDateFormat("MMM d", LOCALE)
    private val PUBLISH_DATE_FORMAT = SimpleDateFormat("MMM d, yyyy", LOCALE)

    /**
     * Millisecond units: HOURS is 3,600,000 and DAYS is 86,400,000.
     */
    private const val MINUTES = 60_000L
    private const val HOURS = 60 * MINUTES
    private const val DAYS = 24 * HOURS

    /**
     * Durations under ten minutes use the clock-style pattern; ten minutes or more switch to hour
     * and minute words.
     */
    fun formatDuration(context: Context, post: Post): String {
        val duration = post.durationMs
        return if (duration < DURATION_FORMAT_LIMIT) {
            DateTimeUtils.formatTime(duration, DURATION_FORMAT)
        } else {
            formatShortDuration(context, duration)
        }
    }

    /**
     * 10 * 60 * 1000 = 600,000 ms, the ten-minute threshold shared by formatDuration and
     * durationDescription.
     */
    private const val DURATION_FORMAT_LIMIT = 10 * 60 * 1000L

    /**
     * Only hours and minutes are read, and zero parts are dropped, so 1 h 0 min yields just the
     * hours text.
     */
    private fun formatShortDuration(context: Context, ms: Long): String {
        val time = DateTimeUtils.parseMs(ms)
        val result = buildList {
            if (time.hours > 0) {
                add(context.getString(R.string.bh_duration_hours, time.hours))
            }
            if (time.minutes > 0) {
                add(context.getString(R.string.bh_duration_minutes, time.minutes))
            }
        }
        return result.joinToString(" ")
    }

    fun durationDescription(context: Context, post: Post): String {
        val duration = post.durationMs
        // The same ten-minute test is passed as a flag so the label matches the format
        // formatDuration chose.
        return DateTimeUtils.timeLabel(context, duration, duration < DURATION_FORMAT_LIMIT)
    }

    /**
     * Cases are tried from most recent to oldest: today, yesterday, weekday name within this week,
     * month and day within this year, then the full date. Returns null when there is no publish
     * date.
     */
    fun formatPublishDate(context: Context, post: Post): String? {
        val publishedAt = post.base.publishedAt
        return if (publishedAt != null) {
            when {
                DateUtils.isToday(publishedAt.time) -> {
                    context.getString(R.string.bh_day_today)
                }
                // Adding one day to the publish time makes a post from yesterday test as today.
                DateUtils.isToday(publishedAt.time + DAYS) -> {
                    context.getString(R.string.bh_day_yesterday)
                }
                DateTimeUtils.isCurrentWeek(publishedAt.time, LOCALE) -> {
                    PUBLISH_DATE_WEEK_FORMAT.format(publishedAt)
                }
                DateTimeUtils.isCurrentYear(publishedAt.time, LOCALE) -> {
                    PUBLISH_DATE_SHORT_FORMAT.format(publishedAt)
                }
                else -> {
                    PUBLISH_DATE_FORMAT.format(publishedAt)
                }
            }
        } else {
            null
        }
    }

    /**
     * Compares the receiver against the argument and returns false when either has no publish
     * date. Equal times also give false because after is strict.
     */
    infix fun Post.isPublishedAfter(post: Post): Boolean {
        return post.base.publishedAt?.let { base.publishedAt?.after(it) } ?: false
    }
}
