/*
 * Base model for push notifications built from a string key-value payload. parse reads the
 * category key and picks a subclass, mapping both scheduled and rescheduled to one type. Each
 * subclass supplies the id, picture and launch event, and the base reads title and message with
 * empty-string fallbacks. getContentIntent puts the launch event into an intent for PlayerActivity
 * and wraps it in a PendingIntent keyed by the notification id.
 */
package com.veldevex.bullhorn.notifications.model

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.ui.activity.PlayerActivity
import com.veldevex.bullhorn.utils.LocaleUtils
import java.text.SimpleDateFormat

abstract class Notification(category: Int, data: Map<String, String>) {
    abstract val id: Int
    val category: Int = category
    /**
     * Defaults to the raw message; subclasses override it to fill placeholders, as the scheduled
     * type does.
     */
    open val text: String get() {
        return message
    }
    val title: String = data[Notification.KEY_TITLE] ?: ""
    protected val message: String = data[Notification.KEY_MESSAGE] ?: ""
    abstract val picture: String?

    abstract val launchEvent: LaunchEvent
    open val actions: List<NotificationAction> get() {
        return emptyList()
    }

    /**
     * The request code is the notification id, so with FLAG_UPDATE_CURRENT a later notification
     * with the same id updates the extras of the existing PendingIntent instead of creating a
     * separate one.
     */
    open fun getContentIntent(context: Context): PendingIntent? {
        return Intent(context, PlayerActivity::class.java).apply {
            action = Intent.ACTION_MAIN
            addCategory(Intent.CATEGORY_LAUNCHER)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(LaunchEvent.EXTRA_INTENT, launchEvent)
        }.let {
            PendingIntent.getActivity(context, id, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }


    companion object {
        const val CATEGORY_ID_PODCAST_IMPORTED = "PODCAST_IMPORTED"
        const val CATEGORY_ID_EPISODE_INVITATION = "NEW_EPISODE_INVITATION"
        const val CATEGORY_ID_EPISODES_REMINDER = "NEW_EPISODES_REMINDER"
        const val CATEGORY_ID_LIVE_EPISODE_STARTED = "LIVE_EPISODE_STARTED"
        const val CATEGORY_ID_LIVE_EPISODE_SCHEDULED = "LIVE_EPISODE_SCHEDULED"
        const val CATEGORY_ID_LIVE_EPISODE_RESCHEDULED = "LIVE_EPISODE_RESCHEDULED"
        const val CATEGORY_ID_LIVE_EPISODE_WAITING_ROOM = "LIVE_EPISODE_WAITING_ROOM"
        const val CATEGORY_ID_MASS = "MASS_NOTIFICATION"

        const val KEY_CATEGORY = "category"
        const val KEY_TITLE = "title"
        const val KEY_MESSAGE = "message"
        const val KEY_USER_TITLE = "user"
        const val KEY_USER_ID = "user_uuid"
        const val KEY_USER_PICTURE = "user_picture"
        const val KEY_POST_TITLE = "event"
        const val KEY_POST_ID = "pevent_uuid"
        const val KEY_DATE = "date"
        const val KEY_START_TIME = "start_time"
        const val KEY_SCHEDULED_AT = "scheduled_at"

        /**
         * Numeric categories passed to the constructor, separate from the string ids that parse
         * matches on.
         */
        const val CATEGORY_LIVE_EPISODE_STARTED = 1
        const val CATEGORY_LIVE_EPISODE_SCHEDULED = 2
        const val CATEGORY_LIVE_EPISODE_WAITING_ROOM = 3
        val DATE_FORMAT = SimpleDateFormat("MM/dd/yy", LocaleUtils.LOCALE_US)
        val TIME_FORMAT = SimpleDateFormat("hh:mm a", LocaleUtils.LOCALE_US)

        private fun getGroup(category: String): String {
            return "GROUP_$category"
        }

        fun parse(data: Map<String, String>): Notification? {
            // Surrounding whitespace is ignored; a missing or unknown category reaches the else
            // branch and returns null.
            return when ((data[KEY_CATEGORY] ?: "").trim()) {
                CATEGORY_ID_LIVE_EPISODE_STARTED -> NotificationLiveEpisodeStarted(data)
                CATEGORY_ID_LIVE_EPISODE_SCHEDULED -> NotificationLiveEpisodeScheduled(data)
                CATEGORY_ID_LIVE_EPISODE_RESCHEDULED -> NotificationLiveEpisodeScheduled(data)
                CATEGORY_ID_LIVE_EPISODE_WAITING_ROOM -> NotificationLiveEpisodeWaitingRoom(data)
                else -> null
            }
        }

    }

}
