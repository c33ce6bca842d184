/*
 * Keeps this started service's notification matched to whichever media source is live: an open
 * media session takes priority, a streaming client is the fallback, and with neither the service
 * leaves foreground mode. The companion's update() makes the same two lookups to decide whether to
 * start or stop the service. Each start re-runs onStartCommand, which rebuilds the notification
 * from current state. The notification controller is built in onCreate, which the service
 * lifecycle runs before any onStartCommand.
 */
package com.veldevex.bullhorn.media

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.media.notification.MediaNotificationController
import com.veldevex.bullhorn.media.session.MediaSessionController
import com.telvovia.commonlib.utils.ServiceUtils
import com.telvovia.meetingclient.jni.JniStreamingClient

class MediaSessionService : Service() {

    /**
     * The getter asks the locator on every access, so each start command sees the current session
     * rather than one fixed at creation.
     */
    private val mediaSessionController: MediaSessionController
        get() {
            return ServiceLocator.getMediaSessionController()
        }

    private lateinit var mediaNotificationController: MediaNotificationController

    override fun onCreate() {
        super.onCreate()
        mediaNotificationController = MediaNotificationController(this)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceUtils.disableForegroundMode(this, true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val mediaSession = mediaSessionController.mediaSession
        val streamingClient = JniStreamingClient.Instance.get(-2)

        // A session wins even when a stream also exists; only both being null drops foreground
        // mode.
        if (mediaSession == null && streamingClient == null) {
            ServiceUtils.disableForegroundMode(this, true)

        } else if (mediaSession != null) {
            ServiceUtils.enableForegroundMode(
                    this,
                    MediaNotificationController.NOTIFICATION_ID,
                    mediaNotificationController.createMediaNotification(mediaSession))

            // The notification is still posted first, then disableForegroundMode is called with
            // false when the session has no playback state yet.
            if (mediaSession.playbackState == null) {
                ServiceUtils.disableForegroundMode(this, false)
            }

        } else {
            // Reaching this branch means the session is null and, by the first test, the client is
            // not, which is why the non-null assertion holds.
            ServiceUtils.enableForegroundMode(
                    this,
                    MediaNotificationController.NOTIFICATION_ID,
                    mediaNotificationController.createStreamNotification(streamingClient!!))
        }

        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        /**
         * Call after a session or stream appears or goes away; starting an already running service
         * only delivers another onStartCommand.
         */
        fun update() {
            val application = ServiceLocator.getApplication()
            val controller = ServiceLocator.getMediaSessionController()
            val mediaSession = controller.mediaSession
            val streamingClient = JniStreamingClient.Instance.get(-2)
            val intent = Intent(application.context, MediaSessionService::class.java)
            if (mediaSession == null && streamingClient == null) {
                application.stopService(intent)
            } else {
                application.startService(intent)
            }
        }
    }
}
