/*
 * Runs an unbound Android service that keeps a notification in the foreground while a media
 * session or a streaming client exists. The companion update() applies the same two checks to
 * decide whether to start or stop the service. Each start lands in onStartCommand, which uses the
 * media notification when a session exists, otherwise the stream notification, and drops
 * foreground mode when neither exists. The controller is looked up through ServiceLocator on every
 * access instead of being stored.
 */
package com.veldevex.bullhorn.media.compat

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.media.compat.notification.MediaNotificationController
import com.veldevex.bullhorn.media.compat.session.MediaSessionController
import com.telvovia.commonlib.utils.ServiceUtils
import com.telvovia.meetingclient.jni.JniStreamingClient

/**
 * Handles the media session in the background.
 */
class MediaSessionService : Service() {

    companion object {
        /**
         * Initiates an update of the media session service.
         */
        fun update() {
            val application = ServiceLocator.application
            val mediaSessionController = ServiceLocator.appMediaSession.controller
            val mediaSession = mediaSessionController.mediaSession
            val jniClient = JniStreamingClient.Instance.get(-2)
            val launchIntent = Intent(application.context, MediaSessionService::class.java)
            // The service is stopped only when both are absent. If either one exists, it is
            // started again so that onStartCommand re-evaluates.
            if (mediaSession == null && jniClient == null) {
                application.stopService(launchIntent)
            } else {
                application.startService(launchIntent)
            }
        }
    }

    //----------------------------------------------
    //
    // Fields
    //
    //----------------------------------------------

    private val mediaSessionController: MediaSessionController
        get() {
            return ServiceLocator.appMediaSession.controller
        }

    private lateinit var mediaNotificationController: MediaNotificationController

    //----------------------------------------------
    //
    // Events
    //
    //----------------------------------------------

    override fun onCreate() {
        super.onCreate()
        // Built in onCreate because it takes the service as its context. Android runs onCreate
        // before onStartCommand, so the lateinit field is set by then.
        mediaNotificationController = MediaNotificationController(this)
    }

    /**
     * Returning null makes this a start-only service that clients cannot bind to.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceUtils.disableForegroundMode(this, true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val mediaSession = mediaSessionController.mediaSession
        val jniClient = JniStreamingClient.Instance.get(-2)
        if (mediaSession == null && jniClient == null) {
            ServiceUtils.disableForegroundMode(this, true)
        } else if (mediaSession != null) {
            ServiceUtils.enableForegroundMode(this, MediaNotificationController.NOTIFICATION_ID, mediaNotificationController.createMediaNotification(mediaSession))
            // Without a playback state the foreground mode is disabled,
            // but the notification is kept.
            if (mediaSession.playbackState == null) {
                // The notification has just been posted in foreground mode, and it is kept when
                // foreground mode is dropped here.
                ServiceUtils.disableForegroundMode(this, false)
            }
        } else {
            // Only reached when the session is null and the locally read client is non-null, so
            // the !! cannot fail.
            ServiceUtils.enableForegroundMode(this, MediaNotificationController.NOTIFICATION_ID, mediaNotificationController.createStreamNotification(jniClient!!))
        }
        return super.onStartCommand(intent, flags, startId)
    }
}
