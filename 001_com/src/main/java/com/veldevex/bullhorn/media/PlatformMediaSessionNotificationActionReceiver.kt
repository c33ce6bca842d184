/*
 * Turns media notification buttons into queued work. getLaunchPendingIntent wraps a broadcast back
 * to this receiver that carries a PlaybackStateCompat action bit as a long extra. onReceive reads
 * that value and hands positive ones to PlatformMediaSessionNotificationActionWorker.
 */
package com.veldevex.bullhorn.media

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.di.ServiceLocator
import com.telvovia.commonlib.utils.Log
import com.telvovia.commonlib.utils.Uuid

class PlatformMediaSessionNotificationActionReceiver : BroadcastReceiver() {

    companion object {

        private val LOGGER = Log.Logger(PlatformMediaSessionNotificationActionReceiver::class.java)

        const val EXTRA_MEDIA_ACTION = "MEDIA_ACTION"

        private fun getLaunchIntent(action: Long): Intent {
            val app = ServiceLocator.application
            val intent = Intent(app.context, PlatformMediaSessionNotificationActionReceiver::class.java)
            intent.putExtra(EXTRA_MEDIA_ACTION, action)
            return intent
        }

        fun getLaunchPendingIntent(action: Long): PendingIntent {
            val app = ServiceLocator.application
            // Extras are ignored when PendingIntents are matched, so the request code is what
            // keeps intents for different actions apart. FLAG_CANCEL_CURRENT replaces any existing
            // match.
            return PendingIntent.getBroadcast(app.context, Uuid.genAbsIntUuid(),
                getLaunchIntent(action), PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        try {
            try {
                // A missing extra yields 0, and the check below drops zero or negative values, so
                // only a real action bit is enqueued.
                val action = intent.getLongExtra(EXTRA_MEDIA_ACTION, 0)
                if (action > 0) {
                    PlatformMediaSessionNotificationActionWorker.enqueueWork(action)
                }
            } catch (e: Exception) {
                LOGGER.e("Failed to enqueue work: $intent")
            }
        } catch (e: Exception) {
            LOGGER.e("Failed to enqueue work", e)
        }
    }
}
