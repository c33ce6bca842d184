/*
 * Builds Android media notifications from either a media session or a streaming client's metadata.
 * The title, artist and artwork come from the metadata, and the defaults stay when these are
 * missing or empty. For a session, the enabled transport actions that the playback state's action
 * bitmask allows become buttons in a fixed order, and Stop, Pause and Play are picked out for the
 * compact view. Artwork comes from PicturesCache with a resource fallback, and a finished load
 * triggers MediaSessionService.update(). The button objects are built once at construction, so the
 * use flags only filter which prebuilt actions each build adds.
 */
package com.veldevex.bullhorn.media.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.config.ManifestMetaData
import com.veldevex.bullhorn.media.MediaSessionService
import com.veldevex.bullhorn.media.session.MediaSession
import com.veldevex.bullhorn.utils.PicturesCache
import com.telvovia.commonlib.utils.ResourcesUtils
import com.telvovia.commonlib.utils.Uuid
import com.telvovia.meetingclient.jni.JniStreamingClient

class MediaNotificationController(private val context: Context) {

    /**
     * These flags are read on every getActions call, so changing them affects the next
     * notification built. usePlayPauseActions gates both Pause and Play.
     */
    var usePreviousAction = true
    var useNextAction = true
    var useRewindAction = true
    var useFastForwardAction = true
    var usePlayPauseActions = true
    var useStopAction = true

    /**
     * Initialised at construction, after the flags. Every Action value gets an entry, so lookups
     * in createMediaNotification never miss.
     */
    private val actionsMap: Map<Action, NotificationCompat.Action> = createActionsMap()

    /**
     * playerActionId is the PlaybackStateCompat bit tested against the state's action mask. It is
     * also the code passed to the receiver's PendingIntent.
     */
    private enum class Action(val playerActionId: Long) {
        Play(PlaybackStateCompat.ACTION_PLAY),
        Stop(PlaybackStateCompat.ACTION_STOP),
        Pause(PlaybackStateCompat.ACTION_PAUSE),
        Next(PlaybackStateCompat.ACTION_SKIP_TO_NEXT),
        Previous(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS),
        FastForward(PlaybackStateCompat.ACTION_FAST_FORWARD),
        Rewind(PlaybackStateCompat.ACTION_REWIND)
    }

    fun createMediaNotification(mediaSession: MediaSession): Notification {

        val builder = NotificationCompat.Builder(context, "media")

        val launchPlayerIntent = BullhornApplication.createPlayerLaunchIntent(context)

        val playbackState = mediaSession.playbackState
        val metadata = mediaSession.metadata
        // These defaults remain when the metadata is absent or its title or artist is null or
        // empty.
        var title = context.getString(R.string.notification_audio_session_title)
        var text = context.getString(R.string.notification_audio_session_text)
        var artwork: String? = null

        // The media layout with buttons, artwork and session token is used only when both state
        // and metadata exist. Otherwise a plain notification with a ticker is built.
        if (playbackState != null && metadata != null) {
            val artist = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
            val t = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            artwork = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)
            metadata.getLong("_FORWARD_LENGTH_")
            metadata.getLong("_BACKWARD_LENGTH_")

            if (!t.isNullOrEmpty()) {
                title = t
            }

            if (!artist.isNullOrEmpty()) {
                text = artist
            }

            // Example: a mask of ACTION_PLAY or ACTION_STOP with all flags true gives [Stop,
            // Play], so two buttons are added in that order.
            val actions = getActions(mediaSession)
            for (action in actions) {
                val a = actionsMap[action]
                if (a != null) {
                    builder.addAction(a)
                }
            }
            // The indices are positions in actions, and they match button positions because every
            // action was added. For [Stop, Play] they are 0 and 1. At most three indices can
            // result, since only Stop, Pause and Play qualify.
            val mediaStyle = androidx.media.app.NotificationCompat.MediaStyle()
                    .setShowActionsInCompactView(*getActionIndicesForCompactView(actions).toIntArray())
                    .setMediaSession(mediaSession.sessionToken)

            // Dismissing the notification fires the receiver intent carrying ACTION_STOP, the same
            // code as the Stop button.
            val pendingIntent = MediaNotificationActionReceiver.getLaunchPendingIntent(context, PlaybackStateCompat.ACTION_STOP)

            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setLargeIcon(getPicture(artwork, ManifestMetaData.getNotificationLargeIcon(context)))
                    .setShowWhen(false)
                    .setAutoCancel(false)
                    .setDeleteIntent(pendingIntent)
                    .setStyle(mediaStyle)
        } else {
            builder.setTicker(title)
        }

        // Each call asks Uuid.genAbsIntUuid for the request code, and FLAG_CANCEL_CURRENT replaces
        // any matching existing PendingIntent.
        builder.setSmallIcon(ManifestMetaData.getNotificationSmallIcon(context))
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, Uuid.genAbsIntUuid(), launchPlayerIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))


        return builder.build()
    }

    /**
     * Unlike the session variant, this adds no buttons, session token or delete intent. It shows
     * only the text and artwork taken from the client's metadata.
     */
    fun createStreamNotification(jniClient: JniStreamingClient): Notification {

        val builder = NotificationCompat.Builder(context, "media")

        val launchPlayerIntent = BullhornApplication.createPlayerLaunchIntent(context)

        var title = context.getString(R.string.notification_audio_session_title)
        var text = context.getString(R.string.notification_audio_session_text)

        val metadata = jniClient.metadata

        if (metadata != null) {
            val artist = metadata.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
            val t = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            val artwork = metadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI)

            if (!t.isNullOrEmpty()) {
                title = t
            }

            if (!artist.isNullOrEmpty()) {
                text = artist
            }

            // This is a bare MediaStyle with no session token or compact-view indices.
            val mediaStyle = androidx.media.app.NotificationCompat.MediaStyle()

            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setLargeIcon(getPicture(artwork, ManifestMetaData.getNotificationLargeIcon(context)))
                    .setShowWhen(false)
                    .setAutoCancel(false)
                    .setStyle(mediaStyle)

        } else {
            builder.setTicker(title)
        }

        builder.setSmallIcon(ManifestMetaData.getNotificationSmallIcon(context))
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(PendingIntent.getActivity(context, Uuid.genAbsIntUuid(), launchPlayerIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE))


        return builder.build()
    }

    /**
     * The cache is asked under NOTIFICATION_ID for url, which may be null. If no bitmap comes back
     * now, the manifest's default icon resource is decoded instead, and onPictureLoaded is the
     * callback handed to the cache.
     */
    private fun getPicture(url: String?, defaultArtResId: Int): Bitmap? {
        var bitmap = PicturesCache.get(NOTIFICATION_ID, url) {
            onPictureLoaded(it)
        }
        if (bitmap == null) {
            bitmap = ResourcesUtils.getBitmap(context, defaultArtResId)
        }
        return bitmap
    }

    /**
     * Only a load that produced a bitmap calls MediaSessionService.update(). A load without a
     * bitmap leaves the fallback icon in place.
     */
    private fun onPictureLoaded(response: PicturesCache.Response) {
        if (response.bitmap != null) {
            MediaSessionService.update()
        }
    }

    private fun getActions(mediaSession: MediaSession): List<Action> {
        val actions = mutableListOf<Action>()
        val playbackState = mediaSession.playbackState
        // With no playback state the mask is 0, so no action passes checkAndAddAction and the list
        // is empty.
        val playerActions = playbackState?.actions ?: 0L

        //************************************************************************
        // The order of actions controls the order of buttons
        //************************************************************************
        checkAndAddAction(playerActions, actions, useStopAction, Action.Stop)
        checkAndAddAction(playerActions, actions, useRewindAction, Action.Rewind)
        checkAndAddAction(playerActions, actions, usePreviousAction, Action.Previous)
        // If the state allows both ACTION_PAUSE and ACTION_PLAY, both buttons appear, Pause first.
        checkAndAddAction(playerActions, actions, usePlayPauseActions, Action.Pause)
        checkAndAddAction(playerActions, actions, usePlayPauseActions, Action.Play)
        checkAndAddAction(playerActions, actions, useNextAction, Action.Next)
        checkAndAddAction(playerActions, actions, useFastForwardAction, Action.FastForward)

        return actions
    }

    /**
     * An action is added only when its flag is true and its bit is set in the mask. Example: mask
     * ACTION_PAUSE or ACTION_SKIP_TO_NEXT with useNextAction false adds only Pause.
     */
    private fun checkAndAddAction(playerActions: Long, actions: MutableList<Action>, use: Boolean, action: Action) {
        if (use) {
            if (playerActions and action.playerActionId != 0L) {
                actions.add(action)
            }
        }
    }

    /**
     * Example: [Stop, Rewind, Pause, Next] gives [0, 2].
     */
    private fun getActionIndicesForCompactView(actions: List<Action>): List<Int> {
        val result = mutableListOf<Int>()
        //************************************************************************
        // We only show Stop, Pause and Play in the compact view
        //************************************************************************
        actions.forEachIndexed { index, action ->
            if (action == Action.Stop || action == Action.Pause || action == Action.Play) {
                result.add(index)
            }
        }
        return result
    }

    /**
     * Runs once, from the actionsMap initialiser. Each action's PendingIntent comes from the
     * receiver with its playerActionId.
     */
    private fun createActionsMap(): Map<Action, NotificationCompat.Action> {

        val result = HashMap<Action, NotificationCompat.Action>()

        fun addAction(action: Action, icon: Int, text: Int) {
            result[action] = NotificationCompat.Action(icon, context.getString(text), MediaNotificationActionReceiver.getLaunchPendingIntent(context, action.playerActionId))
        }

        //************************************************************************
        // Prepare all possible actions that used in the notification
        //************************************************************************

        addAction(Action.Stop, R.drawable.ic_notification_player_btn_stop, R.string.player_action_stop)
        addAction(Action.Rewind, R.drawable.ic_notification_player_btn_seek_backward, R.string.player_action_rewind)
        addAction(Action.Previous, R.drawable.ic_notification_player_btn_previous, R.string.player_action_previous)
        addAction(Action.Pause, R.drawable.ic_notification_player_btn_pause, R.string.player_action_pause)
        addAction(Action.Play, R.drawable.ic_notification_player_btn_play, R.string.player_action_play)
        addAction(Action.Next, R.drawable.ic_notification_player_btn_next, R.string.player_action_next)
        addAction(Action.FastForward, R.drawable.ic_notification_player_btn_seek_forward, R.string.player_action_fast_forward)

        return result
    }

    companion object {
        /**
         * This is the hash of the class's qualified name. It is the key getPicture passes to
         * PicturesCache alongside the artwork url.
         */
        val NOTIFICATION_ID = MediaNotificationController::class.java.name.hashCode()
    }
}
