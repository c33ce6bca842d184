package com.veldevex.bullhorn.media

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.media.app.NotificationCompat.MediaStyle
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.di.ServiceLocator
import com.veldevex.bullhorn.notifications.PicturesCache
import com.veldevex.bullhorn.ui.activity.PlayerActivity
import com.telvovia.commonlib.utils.ResourcesUtils
import com.telvovia.commonlib.utils.ServiceUtils
import com.telvovia.commonlib.utils.Uuid
import com.telvovia.meetingclient.jni.JniStreamingClient

/**
 * Stays running only while a media session or a streaming client exists; onStartCommand reconciles
 * the notification with whichever one is present.
 */
class MediaSessionService : Service() {

    companion object {
        /**
         * Derived from the class name, so it stays the same between runs; the same id tags the
         * foreground notification and the picture requests in getPicture.
         */
        private val NOTIFICATION_ID = MediaSessionService::class.java.name.hashCode()

        /**
         * Call after a session or streaming client appears, disappears or changes. Each start
         * delivers onStartCommand again, which rebuilds the notification. When both are null the
         * service is stopped instead.
         */
        fun update() {
            // Get a reference to the application
            val app = ServiceLocator.application
            val mediaSessionController = ServiceLocator.mediaSessionController
            val mediaSession = mediaSessionController.mediaSession
            val jniStreamingClient = JniStreamingClient.Instance[-2]

            // Start or stop the service
            val intent = Intent(app.context, MediaSessionService::class.java)
            if (mediaSession == null && jniStreamingClient == null) {
                app.stopService(intent)
            } else {
                app.startService(intent)
            }
        }
    }

    // Keep a reference to the notifications controller
    private val notificationsController = ServiceLocator.notificationsController

    // Keep a reference to the media session controller
    private val mediaSessionController = ServiceLocator.mediaSessionController

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceUtils.disableForegroundMode(this, true)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Try to acquire the current media session
        val mediaSession = mediaSessionController.mediaSession

        // Try to acquire the jni streaming client
        val jniStreamingClient = JniStreamingClient.Instance[-2]

        // Check if we should stop the foreground service
        if (mediaSession == null && jniStreamingClient == null) {
            ServiceUtils.disableForegroundMode(this, true)
        }

        // Check if we should update the foreground service notification
        else if (mediaSession != null) {
            // The notification is posted through foreground mode first. When the session has no
            // playback state yet, foreground mode is dropped again with false, unlike the true
            // used when nothing is active.
            ServiceUtils.enableForegroundMode(this, NOTIFICATION_ID, createMediaSessionNotification(mediaSession))
            if (mediaSession.playbackState == null) {
                ServiceUtils.disableForegroundMode(this, false)
            }
        }

        // Check if we should update the foreground service notification for the stream
        else {
            // Cannot be null here: the first branch covers both being null and the second covers a
            // non-null session.
            ServiceUtils.enableForegroundMode(this, NOTIFICATION_ID, createStreamingNotification(jniStreamingClient!!))
        }

        return super.onStartCommand(intent, flags, startId)
    }

    private fun createMediaSessionNotification(mediaSession: PlatformMediaSession): Notification {

        // Create builders for the notification
        val builder = NotificationCompat.Builder(this, "media")
        val intent = Intent(this, PlayerActivity::class.java)
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // Get the information about the current session
        val playbackState = mediaSession.playbackState
        val metadata = mediaSession.metadata
        // These defaults stay when the state or metadata is missing, or when the title or artist
        // is null or empty.
        var title = getString(R.string.notification_audio_session_title)
        var text = getString(R.string.notification_audio_session_text)

        // Check if we have a valid playback state and metadata
        if (playbackState != null && metadata != null) {

            // Create the resources used during the construction of the notification
            val actions = ArrayList<Long>()
            val compactViewActions = ArrayList<Int>()

            // Get the metadata from the session
            val metadataArtistName = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
            val metadataTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            val metadataIconUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
            // getLong yields 0 for a missing key, so the seek icons fall back to 15.
            val metadataForwardDuration = metadata.getLong("_FORWARD_LENGTH_")
            val metadataBackwardDuration = metadata.getLong("_BACKWARD_LENGTH_")

            // Check if we have a valid artist name and title
            if (!metadataTitle.isNullOrEmpty()) {
                title = metadataTitle!!
            }
            if (!metadataArtistName.isNullOrEmpty()) {
                text = metadataArtistName!!
            }

            // Update the notification based on the supported actions
            addAction(playbackState, actions, builder, PlaybackStateCompat.ACTION_STOP, R.drawable.ic_notification_player_btn_stop, R.string.player_action_stop)
            // The order of these calls fixes the button order and the indices used for the compact
            // view. Durations are in milliseconds: 30000 selects the 30 icon, 45000 the 45 icon,
            // and any other value selects the 15 icon.
            addAction(playbackState, actions, builder, PlaybackStateCompat.ACTION_REWIND, when(metadataBackwardDuration) {
                30000L -> R.drawable.ic_notification_player_btn_seek_backward_30
                45000L -> R.drawable.ic_notification_player_btn_seek_backward_45
                else -> R.drawable.ic_notification_player_btn_seek_backward_15
            }, R.string.player_action_rewind)
            addAction(playbackState, actions, builder, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS, R.drawable.ic_notification_player_btn_previous, R.string.player_action_previous)
            addAction(playbackState, actions, builder, PlaybackStateCompat.ACTION_PAUSE, R.drawable.ic_notification_player_btn_pause, R.string.player_action_pause)
            addAction(playbackState, actions, builder, PlaybackStateCompat.ACTION_PLAY, R.drawable.ic_notification_player_btn_play, R.string.player_action_play)
            addAction(playbackState, actions, builder, PlaybackStateCompat.ACTION_SKIP_TO_NEXT, R.drawable.ic_notification_player_btn_next, R.string.player_action_next)
            addAction(playbackState, actions, builder, PlaybackStateCompat.ACTION_FAST_FORWARD, when(metadataForwardDuration) {
                30000L -> R.drawable.ic_notification_player_btn_seek_forward_30
                45000L -> R.drawable.ic_notification_player_btn_seek_forward_45
                else -> R.drawable.ic_notification_player_btn_seek_forward_15
            }, R.string.player_action_fast_forward)

            // Set the notification actions to show in the compact view
            for ((idx, action) in actions.withIndex()) {
                // Indices must match the order of the buttons on the builder. For example, if only
                // STOP, PAUSE and SKIP_TO_NEXT are supported, the actions are [STOP, PAUSE,
                // SKIP_TO_NEXT] and the compact view gets [0, 1]. At most three of the ACTION_*
                // values can match.
                if (action == PlaybackStateCompat.ACTION_STOP || action == PlaybackStateCompat.ACTION_PAUSE || action == PlaybackStateCompat.ACTION_PLAY) {
                    compactViewActions.add(idx)
                }
            }

            // Get a reference to the media session media style
            val mediaStyle = MediaStyle()

            // Construct the notification
            builder
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setLargeIcon(getPicture(metadataIconUrl, R.drawable.ic_notification_player_art))
                .setShowWhen(false)
                .setAutoCancel(false)
                .setDeleteIntent(PlatformMediaSessionNotificationActionReceiver.getLaunchPendingIntent(PlaybackStateCompat.ACTION_STOP))
                .setStyle(mediaStyle
                    .setShowActionsInCompactView(*compactViewActions.toIntArray())
                    .setMediaSession(mediaSession.sessionToken)
                )
        }

        // Try to use a default title
        else {
            // Without a state and metadata there is no MediaStyle, no actions and no large icon;
            // only the default texts and a ticker are set.
            builder.setTicker(title)
        }

        // Construct the notification
        builder
            .setSmallIcon(R.drawable.ic_system_notification)
            .setSmallIcon(R.drawable.ic_system_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(PendingIntent.getActivity(
                this, Uuid.genAbsIntUuid(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))

        // Build the notification and return the result
        return builder.build()
    }

    private fun createStreamingNotification(jniStreamingClient: JniStreamingClient): Notification {

        // Create builders for the notification
        val builder = NotificationCompat.Builder(this, "media")
        val intent = Intent(this, PlayerActivity::class.java)
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // Get the information about the current session
        var title = getString(R.string.notification_audio_session_title)
        var text = getString(R.string.notification_audio_session_text)
        // Unlike the session notification, this one gets no action buttons and no session token,
        // only the text and artwork.
        val metadata = jniStreamingClient.metadata

        // Check if we have valid metadata
        if (metadata != null) {

            // Get the metadata from the session
            val metadataArtistName = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
            val metadataTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            val metadataIconUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)

            // Check if we have a valid artist name and title
            if (!metadataTitle.isNullOrEmpty()) {
                title = metadataTitle!!
            }
            if (!metadataArtistName.isNullOrEmpty()) {
                text = metadataArtistName!!
            }

            // Get a reference to the media session media style
            val mediaStyle = MediaStyle()

            // Construct the notification
            builder
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setLargeIcon(getPicture(metadataIconUrl, R.drawable.ic_notification_player_art))
                .setShowWhen(false)
                .setAutoCancel(false)
                .setStyle(mediaStyle)
        }

        // Try to use a default title
        else {
            builder.setTicker(title)
        }

        // Construct the notification
        builder
            .setSmallIcon(R.drawable.ic_system_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(PendingIntent.getActivity(
                this, Uuid.genAbsIntUuid(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))

        // Build the notification and return the result
        return builder.build()
    }

    private fun addAction(
        playbackState: PlaybackStateCompat,
        actionsAdded: ArrayList<Long>,
        builder: NotificationCompat.Builder,
        actionId: Long,
        iconResId: Int,
        textResId: Int) {
        // playbackState.actions is a bit mask of ACTION_* flags, so an action is added only if the
        // session advertises it. actionsAdded grows in step with the builder's actions.
        if ((playbackState.actions and actionId) != 0L) {
            actionsAdded.add(actionId)
            builder.addAction(iconResId, getString(textResId), PlatformMediaSessionNotificationActionReceiver.getLaunchPendingIntent(actionId))
        }
    }

    /**
     * Returns the cached artwork if it is already there, otherwise the default drawable. A miss
     * leaves the load to the cache, which calls onPictureLoaded when it finishes.
     */
    private fun getPicture(url: String?, defaultArtResId: Int): Bitmap? {
        val defaultPictureBitmap = ResourcesUtils.getBitmap(this, defaultArtResId)
        var picture: Bitmap? = null
        if (!url.isNullOrEmpty()) {
            picture = notificationsController.picturesCache.get(NOTIFICATION_ID, url) { response -> onPictureLoaded(response) }
        }
        return if (picture != null) {
            picture
        } else {
            defaultPictureBitmap
        }
    }

    /**
     * A loaded bitmap restarts the service so the notification is rebuilt, this time with the
     * bitmap from the cache. Failed loads trigger nothing, so the default artwork stays.
     */
    internal fun onPictureLoaded(response: PicturesCache.Response) {
        if (response.bitmap != null) {
            update()
        }
    }
}
