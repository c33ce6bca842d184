/*
 * Defines the abstract base model for app notifications. Subclasses supply the category, id,
 * title, message, picture and LaunchEvent. The base class derives a group name and group id from
 * the category. It also builds two PendingIntents, both keyed by id: a content intent that opens
 * the app carrying the LaunchEvent, and a delete intent broadcast to NotificationActionReceiver.
 * The companion holds numeric categories, category id strings, payload keys and shared US-locale
 * date and time formatters.
 */
package com.veldevex.bullhorn.notifications.model

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.domain.common.LaunchEvent
import com.veldevex.bullhorn.notifications.NotificationActionReceiver
import com.veldevex.bullhorn.utils.LocaleUtils
import java.text.SimpleDateFormat
import kotlinx.serialization.Serializable

@Serializable
abstract class Notification {

    companion object {

        const val CATEGORY_EPISODE_INVITATION = 1
        const val CATEGORY_LIVE_EPISODE_STARTED = 2
        const val CATEGORY_LIVE_EPISODE_SCHEDULED = 3
        const val CATEGORY_LIVE_EPISODE_WAITING_ROOM = 4
        const val CATEGORY_MASS = 5

        const val CATEGORY_ID_EPISODE_INVITATION = "NEW_EPISODE_INVITATION"
        const val CATEGORY_ID_PODCAST_IMPORTED = "PODCAST_IMPORTED"
        const val CATEGORY_ID_EPISODES_REMINDER = "NEW_EPISODES_REMINDER"

        const val CATEGORY_ID_LIVE_EPISODE_STARTED = "LIVE_EPISODE_STARTED"
        const val CATEGORY_ID_LIVE_EPISODE_SCHEDULED = "LIVE_EPISODE_SCHEDULED"
        const val CATEGORY_ID_LIVE_EPISODE_RESCHEDULED = "LIVE_EPISODE_RESCHEDULED"
        const val CATEGORY_ID_LIVE_EPISODE_WAITING_ROOM = "LIVE_EPISODE_WAITING_ROOM"
        const val CATEGORY_ID_MASS = "MASS_NOTIFICATION"

        const val KEY_CATEGORY = "category"

        const val KEY_TITLE = "title"
        const val KEY_MESSAGE = "message"

        const val KEY_USER = "user"
        const val KEY_USER_ID = "user_uuid"
        const val KEY_USER_PICTURE = "user_picture"

        const val KEY_EVENT = "event"
        const val KEY_EVENT_ID = "event_uuid"
        const val KEY_DATE  = "date"
        const val KEY_START_TIME = "start_time"
        const val KEY_SCHEDULED_AT = "scheduled_at"

        const val KEY_AUTO_DOWNLOAD = "auto_download"

        /**
         * The US locale keeps digits and the AM/PM marker fixed whatever the device locale is.
         */
        @SuppressLint("SimpleDateFormat")
        val DATE_FORMAT = SimpleDateFormat("MM/dd/yy", LocaleUtils.LOCALE_US)

        @SuppressLint("SimpleDateFormat")
        val TIME_FORMAT = SimpleDateFormat("hh:mm a", LocaleUtils.LOCALE_US)

        /**
         * Category 3 yields "GROUP_3".
         */
        fun getGroup(category: Int): String {
            return "GROUP_$category"
        }

        /**
         * String.hashCode depends only on the characters, so each category maps to the same group
         * id on every run.
         */
        fun getGroupId(group: String): Int {
            return group.hashCode()
        }
    }

    val group get() = getGroup(category)
    val groupId get() = getGroupId(group)

    abstract val category: Int
    abstract val id: Int
    abstract val title: String
    abstract val message: String
    abstract val picture: String?
    abstract val launchIntent: LaunchEvent

    open val text: String get() = message
    open fun showInForeground() = true
    open fun getActions(): List<NotificationAction> = emptyList()

    open fun getContentIntent(context: Context): PendingIntent {
        val intent = BullhornApplication.createLaunchIntent(context)
        // This cast fails at runtime if the LaunchEvent subtype does not implement
        // java.io.Serializable.
        intent.putExtra("LAUNCH_EVENT", launchIntent as java.io.Serializable)
        val flags = PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // Using id as the request code with FLAG_CANCEL_CURRENT replaces any earlier matching
        // PendingIntent for the same notification instead of reusing its stale extras.
        return PendingIntent.getActivity(context, id, intent, flags)
    }

    fun getDeleteIntent(context: Context): PendingIntent {
        val intent = NotificationActionReceiver.getLaunchIntent(context, id, 0)
        val flags = PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // This uses the same id request code as the content intent, but it is a broadcast rather
        // than an activity, so the two do not collide.
        return PendingIntent.getBroadcast(context, id, intent, flags)
    }

}
