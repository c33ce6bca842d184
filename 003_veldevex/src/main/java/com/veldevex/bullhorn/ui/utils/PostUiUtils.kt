package com.veldevex.bullhorn.ui.utils

import android.content.Context
import android.text.format.DateUtils
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.domain.post.model.Post
import com.veldevex.bullhorn.utils.DateTimeUtils
import com.veldevex.bullhorn.utils.LocaleUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Helper methods related with UI.
 */
object PostUiUtils {

    /**
     * Formats live post scheduled in in days/hours/minutes before scheduled time.
     *
     * @param context Context used to get resources.
     * @param scheduledAt Post schedule date.
     *
     * @return Formatted scheduled in.
     */
    fun liveScheduledIn(context: Context, scheduledAt: Date): String {
        // Past schedule times clamp to zero and read as zero minutes.
        val diff = (scheduledAt.time - Date().time).coerceAtLeast(0L)

        // Integer division truncates. For example, 90 minutes ahead is a diff of 5,400,000 ms,
        // which gives 0 days and 1 hour. Anything under a minute shows 0 minutes.
        val days = diff / DAYS
        if (days > 0) {
            return context.getString(R.string.days, days.toInt())
        }

        val hours = diff / HOURS
        if (hours > 0) {
            return context.getString(R.string.hours, hours.toInt())
        }

        val minutes = diff / MINUTES
        return context.getString(R.string.minutes, minutes.toInt())
    }

    /**
     * Formats live post scheduled at date.
     *
     * @param scheduledAt Post schedule date.
     *
     * @return Formatted scheduled at.
     */
    fun liveScheduledAt(scheduledAt: Date): String {
        return DATE_TIME_FORMAT.format(scheduledAt)
    }

    /**
     * Formats live post scheduled on date.
     *
     * @param context Context used to get resources.
     * @param scheduledAt Post schedule date.
     *
     * @return Formatted scheduled on.
     */
    fun liveScheduledOn(context: Context, scheduledAt: Date): String {
        val now = Calendar.getInstance(LOCALE)
        val scheduled = Calendar.getInstance(LOCALE).apply {
            time = scheduledAt
        }

        // Day difference, taking a change of year into account.
        val daysDiff = when (scheduled.get(Calendar.YEAR) - now.get(Calendar.YEAR)) {
            0 -> scheduled.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR)
            // Crossing into next year adds the length of the current year. For example, Dec 31
            // (day 365 of 365) to Jan 1 gives 1 + 365 - 365 = 1, which reads as tomorrow.
            1 -> scheduled.get(Calendar.DAY_OF_YEAR) + now.getActualMaximum(Calendar.DAY_OF_YEAR) -
                    now.get(Calendar.DAY_OF_YEAR)
            else -> Int.MAX_VALUE
        }

        // Zero or negative (earlier this year) reads as today. Any other year difference was set
        // to Int.MAX_VALUE and shows the full date.
        val date = when (daysDiff) {
            in Int.MIN_VALUE..0 -> context.getString(R.string.today)
            1 -> context.getString(R.string.tomorrow)
            else -> DATE_FORMAT.format(scheduledAt)
        }

        val time = TIME_FORMAT.format(scheduledAt)

        return context.getString(R.string.date_at_time, date, time)
    }

    /**
     * Formats post duration.
     *
     * @param post Post.
     *
     * @return Formatted post duration.
     */
    fun formatDuration(post: Post): String? {
        return post.base.recording?.run {
            // The duration is widened to Long before multiplying by 1000, so the product cannot
            // overflow Int.
            DateTimeUtils.formatTime(duration.toLong() * 1000, DURATION_FORMAT)
        }
    }

    /**
     * Formats post publish date.
     *
     * @param context Context used to get resources.
     * @param post Post.
     *
     * @return Formatted post publish date.
     */
    fun formatPublishDate(context: Context, post: Post): String? {
        return post.base.publishedAt?.run {
            // Order matters: today and yesterday are checked before the week and year rules, so
            // those labels win.
            when {
                DateUtils.isToday(this.time) -> {
                    context.getString(R.string.day_today)
                }
                // Adding one day moves a timestamp from yesterday into today, so this matches
                // yesterday.
                DateUtils.isToday(this.time + DAYS) -> {
                    context.getString(R.string.day_yesterday)
                }
                DateTimeUtils.isCurrentWeek(this.time, LOCALE) -> {
                    PUBLISH_DATE_WEEK_FORMAT.format(this)
                }
                DateTimeUtils.isCurrentYear(this.time, LOCALE) -> {
                    PUBLISH_DATE_SHORT_FORMAT.format(this)
                }
                else -> {
                    PUBLISH_DATE_FORMAT.format(this)
                }
            }
        }
    }

    /**
     * Compares post publish date with the given post.
     *
     * @param post Post to be compared.
     *
     * @return True if post is published after the given one.
     */
    fun Post.isPublishedAfter(post: Post): Boolean {
        // A post without a publish date is never treated as published after another.
        return post.base.publishedAt?.let { base.publishedAt?.after(it) } ?: false
    }

    // Formats.
    private const val MINUTES = 60 * 1000L
    /**
     * Millisecond constants: a minute is 60,000, an hour 3,600,000 and a day 86,400,000.
     */
    private const val HOURS = MINUTES * 60
    private const val DAYS = HOURS * 24

    /**
     * A fixed US locale keeps month names, weekday names and AM/PM the same whatever the device
     * language.
     */
    private val LOCALE = LocaleUtils.LOCALE_US

    private val DATE_TIME_FORMAT = SimpleDateFormat("MMMM dd, hh:mm aaa", LOCALE)
    private val DATE_FORMAT = SimpleDateFormat("MM/dd/yy", LOCALE)
    private val TIME_FORMAT = SimpleDateFormat("hh:mm aaa", LOCALE)

    private const val DURATION_FORMAT = "h:M:S"

    private val PUBLISH_DATE_WEEK_FORMAT = SimpleDateFormat("EEEE", LOCALE)
    private val PUBLISH_DATE_SHORT_FORMAT = SimpleDateFormat("MMM d", LOCALE)
    private val PUBLISH_DATE_FORMAT = SimpleDateFormat("MMM d, yyyy", LOCALE)

}
