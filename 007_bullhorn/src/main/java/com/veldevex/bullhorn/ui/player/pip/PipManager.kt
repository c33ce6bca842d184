/*
 * Manages Picture-in-Picture for one activity. All state lives in the immutable PipParams
 * snapshot, and every change, whether from notifyEnabled or from player callbacks, goes through
 * updatePipParams. That method connects or releases the media controller and the action receiver,
 * closes the activity when video disappears mid-PiP, and pushes fresh window params. While started
 * and enabled, a MediaController bound to MediaPlaybackService reports playback, track and queue
 * changes through the player listener. The broadcast receiver turns the PiP window's buttons back
 * into controller calls, so startPip and stopPip must stay paired around the started-and-enabled
 * state.
 */
package com.veldevex.bullhorn.ui.player.pip

import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.os.Build
import android.util.Rational
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.Tracks
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.media.MediaPlaybackService
import com.veldevex.bullhorn.media.utils.containsVideo
import com.google.common.util.concurrent.ListenableFuture

/**
 * Enables and disables Picture-in-Picture mode for API 26+.
 *
 * Use [notifyEnabled] to indicate whether PiP should be enabled, and forward the activity's
 * `onStart()`, `onStop()` and `onUserLeaveHint()` events to this manager.
 *
 * PipManager also handles entering PiP mode automatically when the user leaves a PiP-enabling activity,
 * and parametrizes the PiP window with dynamically updated media control buttons:
 *
 *   - Play/pause
 *   - Prev/Next buttons, that are enabled only if there are previous and next items in the playing queue.
 *
 * For versions 26-30 PiP is entered on the `onUserLeaveHint()` event.
 *
 * API 31+ uses the auto-enter PiP params instead, which are kept up to date while PiP is enabled.
 */
class PipManager(private val activity: AppCompatActivity) {
    /**
     * Each action string goes into a package-scoped broadcast intent in buildRemoteAction and is
     * matched again by the filter in registerPipReceiver.
     */
    private companion object {
        const val ACTION_PLAY = "com.veldevex.bullhorn.pip.PLAY"
        const val ACTION_PAUSE = "com.veldevex.bullhorn.pip.PAUSE"
        const val ACTION_PREV = "com.veldevex.bullhorn.pip.PREV"
        const val ACTION_NEXT = "com.veldevex.bullhorn.pip.NEXT"

        /**
         * Each button gets its own request code, so the four broadcast PendingIntents never
         * replace one another under FLAG_UPDATE_CURRENT.
         */
        const val REQUEST_PLAY = 1
        const val REQUEST_PAUSE = 2
        const val REQUEST_PREV = 3
        const val REQUEST_NEXT = 4
    }

    /**
     * Snapshots are compared with == in updatePipParams, so a callback that repeats current values
     * changes nothing and pushes no params.
     */
    private data class PipParams(
        val enabled: Boolean = false,
        val hasVideo: Boolean = false,
        val isPlaying: Boolean = false,
        val hasNext: Boolean = false,
        val hasPrev: Boolean = false,
    )

    /**
     * Set only by onStart and onStop; an enablement change starts or stops the controller and
     * receiver only while this is true.
     */
    private var isStarted = false
    private val isInPictureInPictureMode: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.isInPictureInPictureMode
    private val pipSupported: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    private val autoEnabledSupported: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    private var pipParams = PipParams()
    private var pipControllerFuture: ListenableFuture<MediaController>? = null
    private var pipMediaController: Player? = null

    private val pipActionsReceiver = PipActionsReceiver()
    /**
     * Attached to the connected controller in initPipMediaController; each callback copies one
     * changed field into a new snapshot.
     */
    private val pipPlayerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            updatePipParams(pipParams.copy(isPlaying = isPlaying))
        }

        override fun onTracksChanged(tracks: Tracks) {
            updatePipParams(pipParams.copy(hasVideo = tracks.containsVideo()))
        }

        // Queue position can shift through a timeline change or an item transition, so both
        // re-read hasNext and hasPrev from the controller.
        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            updateQueueState()
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            updateQueueState()
        }
    }

    /**
     * If PiP was enabled before the activity started, connection happens here; otherwise a later
     * notifyEnabled(true) triggers it through updatePipParams.
     */
    fun onStart() {
        isStarted = true
        if (pipParams.enabled) {
            startPip()
        }
    }

    fun onStop() {
        isStarted = false
        if (pipParams.enabled) {
            // The pause runs before stopPip, while the controller is still connected and
            // listening.
            if (isInPictureInPictureMode && pipParams.hasVideo) {
                // Pause on leaving PiP as needed.
                pipMediaController?.pause()
            }
            stopPip()
        }
    }

    fun onUserLeaveHint() {
        if (!pipParams.enabled) {
            return
        }
        // Pre-API-31 has no auto-enter, so PiP is entered manually when the user leaves.
        if (!autoEnabledSupported) {
            doEnterPip()
        }
    }

    /**
     * Explicitly requests PiP to be entered.
     */
    fun enterPip(): Boolean {
        // Returns false without touching the window when disabled; otherwise doEnterPip also
        // requires video and active playback.
        if (!pipParams.enabled) {
            return false
        }
        return doEnterPip()
    }

    /**
     * Indicates whether PiP is enabled for current activity.
     */
    val enabled: Boolean
        get() = pipParams.enabled

    /**
     * Manually notifies if PiP should be enabled for [activity].
     */
    fun notifyEnabled(enabled: Boolean) {
        updatePipParams(pipParams.copy(enabled = enabled))
    }

    /**
     * Example: enabled goes false to true while started, so startPip connects, then applyPipParams
     * pushes params. Once the controller connects, a second update fills in video and playback
     * state.
     */
    private fun updatePipParams(params: PipParams) {
        val old = pipParams
        if (old == params) {
            return
        }
        pipParams = params
        if (isStarted && old.enabled != params.enabled) {
            if (params.enabled) {
                startPip()
            } else {
                stopPip()
            }
        }
        // Triggered only by a true-to-false change of hasVideo, such as a track change to
        // audio-only while the window is shown.
        if (isInPictureInPictureMode && old.hasVideo && !params.hasVideo) {
            // Exit picture-in-picture if the enabler has become unable to keep showing the video.
            activity.finish()
        }
        // When enabled turns false, one final push still happens; buildPipParams then sets
        // auto-enter to false, so the system stops auto-entering.
        if (params.enabled || old.enabled) {
            // Params are pushed to the activity while PiP is enabled, and once more when it is
            // disabled.
            applyPipParams()
        }
    }

    private fun applyPipParams() {
        if (autoEnabledSupported) {
            // API 31+: Set autoEnter params right away.
            activity.setPictureInPictureParams(buildPipParams(pipParams))
        } else if (isInPictureInPictureMode) {
            // API 26-30: can only update params when in PiP
            activity.setPictureInPictureParams(buildPipParams(pipParams))
        }
    }

    /**
     * On API below 26 nothing is connected, so the player listener and the button receiver never
     * fire there.
     */
    private fun startPip() {
        if (pipSupported) {
            initPipMediaController()
            registerPipReceiver()
        }
    }

    private fun stopPip() {
        if (pipSupported) {
            activity.unregisterReceiver(pipActionsReceiver)
            releasePipMediaController()
        }
    }

    /**
     * Short-circuit order means enterPictureInPictureMode is called only when video is present and
     * playing.
     */
    private fun doEnterPip(): Boolean {
        return pipSupported // Only API 26+ has PiP mode available.
                && pipParams.hasVideo
                && pipParams.isPlaying
                && activity.enterPictureInPictureMode(buildPipParams(pipParams))
    }

    /**
     * Always a fixed 16:9 window with three buttons: previous, then play or pause by current
     * state, then next. Previous and next are greyed out when the queue has no such item.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun buildPipParams(params: PipParams): PictureInPictureParams =
        PictureInPictureParams.Builder()
            .setAspectRatio(Rational(16, 9))
            .apply {
                if (autoEnabledSupported) {
                    setAutoEnterEnabled(params.enabled && params.hasVideo && params.isPlaying)
                }
            }
            .setActions(
                arrayOf(
                    buildRemoteAction(
                        R.drawable.bh_ic_player_btn_previous,
                        activity.getString(R.string.bh_pip_action_prev),
                        REQUEST_PREV, ACTION_PREV, params.hasPrev
                    ),
                    if (params.isPlaying)
                        buildRemoteAction(
                            R.drawable.bh_ic_player_btn_pause,
                            activity.getString(R.string.bh_pip_action_pause),
                            REQUEST_PAUSE, ACTION_PAUSE
                        )
                    else
                        buildRemoteAction(
                            R.drawable.bh_ic_player_btn_play,
                            activity.getString(R.string.bh_pip_action_play),
                            REQUEST_PLAY, ACTION_PLAY
                        ),
                    buildRemoteAction(
                        R.drawable.bh_ic_player_btn_next,
                        activity.getString(R.string.bh_pip_action_next),
                        REQUEST_NEXT, ACTION_NEXT, params.hasNext
                    )
                ).toList()
            )
            .build()

    /**
     * The title doubles as content description; the broadcast is restricted to this app's package
     * and marked immutable.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun buildRemoteAction(
        icon: Int,
        title: String,
        requestCode: Int,
        action: String,
        enabled: Boolean = true
    ): RemoteAction {
        return RemoteAction(
            Icon.createWithResource(activity, icon),
            title,
            title,
            PendingIntent.getBroadcast(
                activity,
                requestCode,
                Intent(action).setPackage(activity.packageName),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        ).apply {
            isEnabled = enabled
        }
    }

    /**
     * Does nothing until the controller has connected; initial queue state is read in
     * initPipMediaController instead.
     */
    private fun updateQueueState() {
        val controller = pipMediaController ?: return
        updatePipParams(
            pipParams.copy(
                hasNext = controller.hasNextMediaItem(),
                hasPrev = controller.hasPreviousMediaItem(),
            )
        )
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun initPipMediaController() {
        // Connection is asynchronous. Its listener runs on the main executor, so fields are
        // updated on the same thread as the lifecycle calls.
        val controllerFuture = MediaController.Builder(
            activity, SessionToken(activity, ComponentName(activity, MediaPlaybackService::class.java))
        ).buildAsync()
        controllerFuture.addListener({
            // If connecting fails, the exception is swallowed and pipMediaController stays null,
            // leaving the receiver and queue updates as no-ops.
            runCatching {
                val controller = controllerFuture.get()
                controller.addListener(pipPlayerListener)
                pipMediaController = controller
                updatePipParams(
                    pipParams.copy(
                        hasVideo = controller.currentTracks.containsVideo(),
                        isPlaying = controller.isPlaying,
                        hasNext = controller.hasNextMediaItem(),
                        hasPrev = controller.hasPreviousMediaItem(),
                    )
                )
            }
        }, ContextCompat.getMainExecutor(activity))
        // Stored right away so releasePipMediaController can release the connection even if it has
        // not completed yet.
        pipControllerFuture = controllerFuture
    }

    private fun releasePipMediaController() {
        // The listener is detached before release so a late callback cannot feed a stale
        // controller's state into pipParams.
        pipMediaController?.removeListener(pipPlayerListener)
        pipMediaController = null
        pipControllerFuture?.let(MediaController::releaseFuture)
        pipControllerFuture = null
    }

    private fun registerPipReceiver() {
        val intentFilter = IntentFilter().apply {
            addAction(ACTION_PLAY)
            addAction(ACTION_PAUSE)
            addAction(ACTION_PREV)
            addAction(ACTION_NEXT)
        }
        // API 33+ requires an explicit export flag. Marking the receiver not exported keeps it
        // reachable only by this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(pipActionsReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(pipActionsReceiver, intentFilter)
        }
    }

    private inner class PipActionsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts arriving before the controller connects, or after release, are dropped.
            val controller = pipMediaController ?: return
            when (intent.action) {
                ACTION_PLAY -> controller.play()
                ACTION_PAUSE -> controller.pause()
                // Next uses seekToNext, while previous uses seekToPreviousMediaItem, which moves
                // to the prior item rather than restarting the current one.
                ACTION_NEXT -> controller.seekToNext()
                ACTION_PREV -> controller.seekToPreviousMediaItem()
            }
        }
    }
}
