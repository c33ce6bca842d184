/*
 * Handles broadcasts built by getLaunchIntent, which packs a notification id and an action code
 * into an explicit intent for this receiver. onReceive reads both back and, for the dismiss
 * action, asks the NotificationsController from ServiceLocator to hide that notification.
 */
package com.veldevex.bullhorn.notifications

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.di.ServiceLocator

class NotificationActionReceiver : BroadcastReceiver() {

    companion object {

        private const val EXTRA_NOTIFICATION_ID =
            "notification_id"
        private const val EXTRA_ACTION = "action"

        const val ACTION_DISMISS: Int = 0

        fun getLaunchIntent(context: Context, notificationId: Int, action: Int): Intent {
            val intent = Intent(context, NotificationActionReceiver::class.java)
            intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId)
            intent.putExtra(EXTRA_ACTION, action)
            return intent
        }
    }

    private fun getNotificationsController(): NotificationsController {
        return ServiceLocator.notificationsController
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            // Missing extras fall back to -1: an absent action matches no branch, so nothing
            // happens, while an absent id with ACTION_DISMISS is passed on as -1.
            val notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1)
            val action = intent.getIntExtra(EXTRA_ACTION, -1)
            when (action) {
                ACTION_DISMISS -> getNotificationsController().hideNotification(notificationId)
            }
        }
    }

}
