/*
 * Turns a scheduled live start time into display text: a countdown in whole days, hours or
 * minutes, a month-day-time stamp, or a today/tomorrow/date label with a time, using string
 * resources and shared formatters.
 */
package com.veldevex.bullhorn.ui.utils

import android.content.Context
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.utils.DateTimeUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object PostUiUtils {

  /**
   * Unit sizes in milliseconds, matching Date.time.
   */
  private const val MINUTES: Long = 60 * 1000
  private const val HOURS: Long = 60 * 60 * 1000
  private const val DAYS: Long = 24 * 60 * 60 * 1000

  fun liveScheduledIn(context: Context, scheduledAt: Date): String {
    // Past times clamp to zero and show as zero minutes.
    val dif = (scheduledAt.time - Date().time).coerceAtLeast(0)
    // Integer division picks the largest whole unit and truncates: 90 minutes is 5,400,000 ms,
    // which gives 1 hour.
    return when {
      dif / DAYS > 0 -> context.getString(R.string.days, (dif / DAYS).toInt())
      dif / HOURS > 0 -> context.getString(R.string.hours, (dif / HOURS).toInt())
      else -> context.getString(R.string.minutes, (dif / MINUTES).toInt())
    }
  }

  fun liveScheduledAt(scheduledAt: Date): String {
    return DATE_TIME_FORMAT.format(scheduledAt)
  }

  fun liveScheduledOn(context: Context, scheduledAt: Date): String {
    val now = Calendar.getInstance()
    val scheduled = Calendar.getInstance().apply { time = scheduledAt }
    // Calendar days are compared, counting a change of year, so a past day also shows as today.
    val daysDiff = DateTimeUtils.getDaysDiff(now, scheduled)
    val date = when {
      daysDiff <= 0 -> context.getString(R.string.today)
      daysDiff == 1L -> context.getString(R.string.tomorrow)
      else -> DATE_FORMAT.format(scheduledAt)
    }
    val time = TIME_FORMAT.format(scheduledAt)
    return context.getString(R.string.date_at_time, date, time)
  }

  /**
   * Patterns use a 12-hour clock with an AM/PM marker, and the default locale is read once, when
   * the object is first initialized.
   */
  private val DATE_TIME_FORMAT = SimpleDateFormat("MMMM dd, hh:mm aaa", Locale.getDefault())
  private val DATE_FORMAT = SimpleDateFormat("MM/dd/yy", Locale.getDefault())
  private val TIME_FORMAT = SimpleDateFormat("hh:mm aaa", Locale.getDefault())
}
