/*
 * Builds the Android notifications shown while audio plays, either for a media session or for a
 * streaming client. createMediaNotification reads the session's playback state and metadata, turns
 * the state's action bitmask into buttons through getActions, and attaches the session token so
 * the system can drive playback. createStreamNotification takes title, artist and art from the
 * client's metadata Bundle and adds no buttons. Both fetch the large icon through PicturesCache,
 * and a picture that finishes loading later calls MediaSessionService.update().
 */
package com.veldevex.bullhorn.media.compat.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.config.ManifestMetaData
import com.veldevex.bullhorn.media.compat.MediaSessionService
import com.veldevex.bullhorn.media.compat.session.MediaSession
import com.veldevex.bullhorn.utils.PicturesCache
import com.veldevex.bullhorn.utils.Uuid
import com.telvovia.commonlib.utils.ResourcesUtils
import com.telvovia.meetingclient.jni.JniStreamingClient

/**
 * The context is used when the action map is built at construction and again on every notification
 * build, for strings, icons and pending intents.
 */
class MediaNotificationController(private val context: Context) {

    // Actions
    private enum class Action(val playerActionId: Long) {
        Play(4L),
        Stop(1L),
        Pause(2L),
        Next(32L),
        Previous(16L),
        FastForward(64L),
        Rewind(8L),
    }
    /**
     * Built once, when the controller is created. It maps each Action to its button, with icon,
     * label and pending intent.
     */
    private val actionsMap: Map<Action, NotificationCompat.Action> = createActionsMap()

    // Flags
    var usePreviousAction = true
    var useNextAction = true
    var useRewindAction = true
    var useFastForwardAction = true
    /**
     * This one flag controls both Pause and Play.
     */
    var usePlayPauseActions = true
    var useStopAction = true

    // Methods
    fun createMediaNotification(mediaSession: MediaSession): Notification {
        // "media" is the notification channel id used for both kinds of notification.
        val builder = NotificationCompat.Builder(context, "media")
        val launchIntent = BullhornApplication.createPlayerLaunchIntent(context)

        var title = context.getString(R.string.bh_notification_audio_session_title)
        var text = context.getString(R.string.bh_notification_audio_session_text)

        val playbackState: PlaybackStateCompat? = mediaSession.playbackState
        val metadata: MediaMetadataCompat? = mediaSession.metadata

        // The rich layout with buttons needs both the playback state and the metadata. If either
        // is null, the notification falls back to the default strings plus a ticker.
        if (playbackState != null && metadata != null) {
            val artist = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
            val mediaTitle = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            val artUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
            val forwardLength = metadata.getLong("_FORWARD_LENGTH_")
            val backwardLength = metadata.getLong("_BACKWARD_LENGTH_")
            // An empty title or artist keeps the default string rather than showing a blank line.
            if (!mediaTitle.isNullOrEmpty()) {
                title = mediaTitle
            }
            if (!artist.isNullOrEmpty()) {
                text = artist
            }

            // The list order follows getActions, so button positions match the indices computed
            // for the compact view.
            val actions = getActions(mediaSession)
            actions.forEach {
                // A missing map entry is skipped. createActionsMap fills all seven Action values,
                // so every action found is added.
                val notificationAction = actionsMap[it]
                if (notificationAction != null) {
                    builder.addAction(notificationAction)
                }
            }

            val mediaStyle = androidx.media.app.NotificationCompat.MediaStyle()
                .setShowActionsInCompactView(*getActionIndicesForCompactView(actions).toIntArray())
                .setMediaSession(mediaSession.sessionToken)

            // Passes 1, the same value as Action.Stop's id, to the receiver when the notification
            // is dismissed.
            val dismissIntent = MediaNotificationActionReceiver.getLaunchPendingIntent(context, 1L)

            builder
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setLargeIcon(getPicture(artUrl, ManifestMetaData.getNotificationLargeIcon(context)))
                .setShowWhen(false)
                .setAutoCancel(false)
                .setDeleteIntent(dismissIntent)
                .setStyle(mediaStyle)

        } else {
            builder.setTicker(title)
        }

        builder
            .setSmallIcon(ManifestMetaData.getNotificationSmallIcon(context))
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(PendingIntent.getActivity(context, Uuid.genAbsIntUuid(), launchIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))

        return builder.build()
    }

    fun createStreamNotification(jniClient: JniStreamingClient): Notification {
        val builder = NotificationCompat.Builder(context, "media")
        val launchIntent = BullhornApplication.createPlayerLaunchIntent(context)

        var title = context.getString(R.string.bh_notification_audio_session_title)
        var text = context.getString(R.string.bh_notification_audio_session_text)

        val metadata: Bundle? = jniClient.metadata

        if (metadata != null) {
            val artist = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
            val title2 = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            val artUrl = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
            if (!title2.isNullOrEmpty()) {
                title = title2
            }
            if (!artist.isNullOrEmpty()) {
                text = artist
            }

            // This MediaStyle has no session token and no compact-view actions, because stream
            // notifications get no buttons.
            val mediaStyle = androidx.media.app.NotificationCompat.MediaStyle()

            builder
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setLargeIcon(getPicture(artUrl, ManifestMetaData.getNotificationLargeIcon(context)))
                .setShowWhen(false)
                .setAutoCancel(false)
                .setStyle(mediaStyle)

        } else {
            builder.setTicker(title)
        }

        builder
            .setSmallIcon(ManifestMetaData.getNotificationSmallIcon(context))
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(PendingIntent.getActivity(context, Uuid.genAbsIntUuid(), launchIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))

        return builder.build()
    }

    private fun getPicture(url: String?, defaultArtResId: Int): Bitmap? {
        // When the cache does not return a bitmap, the resource from the manifest metadata is used
        // instead. onPictureLoaded is passed in so a picture that loads later can trigger a
        // refresh.
        return PicturesCache.get(NOTIFICATION_ID, url, this::onPictureLoaded)
            ?: ResourcesUtils.getBitmap(context, defaultArtResId)
    }

    private fun onPictureLoaded(response: PicturesCache.Response) {
        // A load that ends without a bitmap triggers nothing, so the default icon stays.
        if (response.bitmap != null) {
            MediaSessionService.update()
        }
    }

    private fun getActions(mediaSession: MediaSession): List<Action> {
        val actions = arrayListOf<Action>()
        val playbackState = mediaSession.playbackState
        // A null playback state gives a mask of 0, which adds no actions.
        val playbackActions = playbackState?.actions ?: 0L

        // These calls fix the button order: Stop, Rewind, Previous, Pause, Play, Next,
        // FastForward.
        checkAndAddAction(playbackActions, actions, useStopAction, Action.Stop)
        checkAndAddAction(playbackActions, actions, useRewindAction, Action.Rewind)
        checkAndAddAction(playbackActions, actions, usePreviousAction, Action.Previous)
        checkAndAddAction(playbackActions, actions, usePlayPauseActions, Action.Pause)
        checkAndAddAction(playbackActions, actions, usePlayPauseActions, Action.Play)
        checkAndAddAction(playbackActions, actions, useNextAction, Action.Next)
        checkAndAddAction(playbackActions, actions, useFastForwardAction, Action.FastForward)

        return actions
    }

    /**
     * Returns positions in the given list, not Action ids. For example, [Stop, Previous, Pause,
     * Next] gives [0, 2]. Only Stop, Pause and Play qualify, so there are at most three indices.
     */
    private fun getActionIndicesForCompactView(actions: List<Action>): List<Int> {
        val indices = arrayListOf<Int>()
        actions.forEachIndexed { index, action ->
            if (action == Action.Stop || action == Action.Pause || action == Action.Play) {
                indices.add(index)
            }
        }
        return indices
    }

    private fun createActionsMap(): Map<Action, NotificationCompat.Action> {
        val result = hashMapOf<Action, NotificationCompat.Action>()
        addAction(result, Action.Stop, R.drawable.bh_ic_notification_player_btn_stop, R.string.bh_player_action_stop)
        addAction(result, Action.Rewind, R.drawable.bh_ic_notification_player_btn_seek_backward, R.string.bh_player_action_rewind)
        addAction(result, Action.Previous, R.drawable.bh_ic_notification_player_btn_previous, R.string.bh_player_action_previous)
        addAction(result, Action.Pause, R.drawable.bh_ic_notification_player_btn_pause, R.string.bh_player_action_pause)
        addAction(result, Action.Play, R.drawable.bh_ic_notification_player_btn_play, R.string.bh_player_action_play)
        addAction(result, Action.Next, R.drawable.bh_ic_notification_player_btn_next, R.string.bh_player_action_next)
        addAction(result, Action.FastForward, R.drawable.bh_ic_notification_player_btn_seek_forward, R.string.bh_player_action_fast_forward)
        return result
    }

    /**
     * An action is added only if its flag is on and its bit is set. For example, with a mask of 6,
     * Pause (2) and Play (4) are added, while Stop (1) is not, because 6 and 1 equals 0.
     */
    private fun checkAndAddAction(playbackActions: Long, actions: MutableList<Action>, use: Boolean, action: Action) {
        if (use) {
            if ((playbackActions and action.playerActionId) != 0L) {
                actions.add(action)
            }
        }
    }

    private fun addAction(result: HashMap<Action, NotificationCompat.Action>, action: Action, iconResId: Int, textResId: Int) {
        // A new map entry replaces any existing one, so each Action ends with a single button.
        result[action] = NotificationCompat.Action(
            iconResId,
            context.getString(textResId),
            MediaNotificationActionReceiver.getLaunchPendingIntent(context, action.playerActionId)
        )
    }

    companion object {
        /**
         * Derived from String.hashCode of the class name, so it is the same on every run and can
         * be negative. It is also the key passed to PicturesCache.
         */
        val NOTIFICATION_ID = MediaNotificationController::class.java.name.hashCode()
    }
}
