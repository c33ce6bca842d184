/*
 * Turns taps on notification action buttons into queued background work. getLaunchPendingIntent
 * wraps a playback action code in a broadcast aimed at this receiver. onReceive reads the code
 * back and passes it to MediaNotificationActionWorker, so no playback work runs inside the
 * receiver.
 */
package com.veldevex.bullhorn.media.notification

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.veldevex.bullhorn.utils.Log
import com.telvovia.commonlib.utils.Uuid

class MediaNotificationActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            if (context == null || intent == null) {
                return
            }
            try {

                // A missing extra reads as 0, and only positive codes are enqueued, so a broadcast
                // without an action does nothing.
                val action = intent.getLongExtra(EXTRA_MEDIA_ACTION, 0L)
                if (action > 0L) {
                    MediaNotificationActionWorker.enqueueWork(context, action)
                }

            } catch (ex: java.lang.Exception) {
                Log.e("Failed to enqueue work: $intent")
            }

        } catch (ex: java.lang.Exception) {
            Log.e("Failed to enqueue work", ex)
        }
    }

    companion object {

        const val EXTRA_MEDIA_ACTION = "MEDIA_ACTION"

        private fun getLaunchIntent(context: Context, action: Long): Intent {
            return Intent(context, MediaNotificationActionReceiver::class.java)
                    .apply {
                        putExtra(EXTRA_MEDIA_ACTION, action)
                    }
        }

        fun getLaunchPendingIntent(context: Context, action: Long): PendingIntent {
            // A generated request code, not a fixed one, keeps pending intents for different
            // actions from being treated as the same, as long as the codes differ;
            // FLAG_CANCEL_CURRENT replaces any earlier intent with that code.
            return PendingIntent.getBroadcast(
                    context,
                    Uuid.genAbsIntUuid(),
                    getLaunchIntent(context, action),
                    PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
