/*
 * Turns a tapped notification action into background work. getLaunchPendingIntent builds a
 * broadcast PendingIntent aimed at this receiver carrying a Long action code under
 * EXTRA_MEDIA_ACTION. onReceive reads that code back and hands it to
 * MediaNotificationActionWorker, so the receiver itself never touches the media session.
 */
package com.veldevex.bullhorn.media.compat.notification

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.veldevex.bullhorn.utils.Log
import com.veldevex.bullhorn.utils.Uuid

class MediaNotificationActionReceiver : BroadcastReceiver()
{

    override fun onReceive(context: Context?, intent: Intent?) {
        try {
            if (context != null && intent != null) {
                try {
                    val action = intent.getLongExtra(EXTRA_MEDIA_ACTION, 0)
                    // A missing extra reads as 0, and only positive codes are passed on, so
                    // broadcasts without an action are ignored.
                    if (action > 0) {
                        MediaNotificationActionWorker.enqueueWork(context, action)
                    }
                }
                catch (e: Exception) {
                    Log.e("Failed to enqueue work: " + intent)
                }
            }
        }
        catch (e: Exception) {
            Log.e("Failed to enqueue work", e)
        }
    }

    companion object {
        const val EXTRA_MEDIA_ACTION = "MEDIA_ACTION"

        private fun getLaunchIntent(context: Context, action: Long)
                : Intent {

            val intent = Intent(context, MediaNotificationActionReceiver::class.java)
            intent.putExtra(EXTRA_MEDIA_ACTION, action)
            return intent
        }

        fun getLaunchPendingIntent(context: Context, action: Long)
                : PendingIntent {
            // FLAG_CANCEL_CURRENT cancels any matching existing PendingIntent first;
            // FLAG_IMMUTABLE stops holders from filling in or changing the extras.
            return PendingIntent.getBroadcast(context, Uuid.genAbsIntUuid(),
                    getLaunchIntent(context, action),
                    PendingIntent.FLAG_CANCEL_CURRENT or
                            PendingIntent.FLAG_IMMUTABLE)
        }
    }


}
