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
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.media.MediaPlaybackService
import com.google.common.util.concurrent.ListenableFuture

class PipManager(private val activity: AppCompatActivity) {

    private companion object {
        const val REQUEST_PLAY = 1

        // An action to send a play MediaController command
        const val ACTION_PLAY = "com.veldevex.bullhorn.pip.PLAY"

        const val REQUEST_PAUSE = 2

        // An action to send a pause MediaController command
        const val ACTION_PAUSE = "com.veldevex.bullhorn.pip.PAUSE"
    }

    private data class PipParams(
        val enabled: Boolean = false,
        val hasVideo: Boolean = false,
        val isPlaying: Boolean = false
    )

    private var isStarted = false
    private var pipParams = PipParams()

    /**
     * In pip mode on Android >= O we don't have access to the presenter, so the only
     * way we can send play|pause command is to create a separate [MediaController]
     * instance and send the command through it.
     */
    private var pipControllerFuture: ListenableFuture<MediaController>? = null
    private var pipMediaController: Player? = null

    private val pipActionsReceiver = PipActionsReceiver()

    /**
     * Keeps the pip action's play or pause icon in step with the player.
     */
    private val pipPlayerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            notifyPlayingState(isPlaying)
        }
    }

    val enabled: Boolean
        get() = pipParams.enabled

    fun onStart() {
        isStarted = true
        if (pipParams.enabled) {
            startPip()
        }
    }

    fun onStop() {
        isStarted = false
        if (pipParams.enabled) {
            stopPip()
        }
    }

    fun onUserLeaveHint() {
        if (!pipParams.enabled) {
            return
        }
        // We recommend calling this method from Activity.onUserLeaveHint() for API level Build.VERSION_CODES.S_V2
        // or lower since there is no callback for when the Home button is pressed or a gesture is used.
        // From API level Build.VERSION_CODES.S, enterPictureInPictureMode(PictureInPictureParams)
        // can be called at any time to enter picture-in-picture mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // Below S, entering pip depends on this hint. From S, setAutoEnterEnabled in
            // buildPipParams handles it instead.
            doEnterPip()
        }
    }

    /**
     * @return true if entering picture-in-picture mode was successful, false otherwise
     */
    fun enterPip(): Boolean {
        if (!pipParams.enabled) {
            return false
        }
        return doEnterPip()
    }

    fun notifyEnabled(enabled: Boolean) {
        updatePipParams(pipParams.copy(enabled = enabled))
    }

    fun notifyVideoState(hasVideo: Boolean) {
        updatePipParams(pipParams.copy(hasVideo = hasVideo))
    }

    fun notifyPlayingState(isPlaying: Boolean) {
        updatePipParams(pipParams.copy(isPlaying = isPlaying))
    }

    /**
     * Equal params return early, so repeated notifications cost nothing. startPip and stopPip run
     * only when enabled flips while started. This keeps registerReceiver and unregisterReceiver
     * paired: unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private fun updatePipParams(params: PipParams) {
        val old = pipParams
        if (old == params) {
            return
        }
        pipParams = params
        // If pip mode state has changed while started, we need to start|stop pip mode
        if (isStarted && old.enabled != params.enabled) {
            if (params.enabled) {
                startPip()
            } else {
                stopPip()
            }
        }
        if (params.enabled || old.enabled) {
            applyPipParams()
        }
    }

    /**
     * It might not hurt to call this method every time some of the pip params changed,
     * but it seems better to call it only if pip mode is enabled or has just been disabled.
     */
    private fun applyPipParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From API level Build.VERSION_CODES.S, enterPictureInPictureMode(PictureInPictureParams)
            // can be called at any time to enter picture-in-picture mode.
            activity.setPictureInPictureParams(buildPipParams(pipParams))
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.isInPictureInPictureMode) {
            // Since API Build.VERSION_CODES.O and makes sense only while the activity is
            // resumed and in pip mode.
            activity.setPictureInPictureParams(buildPipParams(pipParams))
        }
    }

    /**
     * After this call [pipMediaController] may still be not initialized. But it will be
     * initialized by the time [enterPip] call is required.
     */
    private fun startPip() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            initPipMediaController()
            registerPipReceiver()
        }
    }

    private fun stopPip() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs only after a matching startPip, under the same enabled and isStarted
            // conditions.
            activity.unregisterReceiver(pipActionsReceiver)
            releasePipMediaController()
        }
    }

    private fun doEnterPip(): Boolean {
        // Without video, entering is refused and false is returned.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && pipParams.hasVideo) {
            activity.enterPictureInPictureMode(buildPipParams(pipParams))
        } else {
            false
        }
    }

    // Requires S to be activated automatically when the app closes.
    @RequiresApi(Build.VERSION_CODES.O)
    private fun buildPipParams(params: PipParams): PictureInPictureParams {
        val builder = PictureInPictureParams.Builder()
            .setAspectRatio(Rational(16, 9))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Auto-enter is allowed only while pip is enabled and there is video.
            builder.setAutoEnterEnabled(params.enabled && params.hasVideo)
        }
        // The single action is the opposite of the current state. While playing it shows pause;
        // otherwise it shows play.
        val action: RemoteAction = if (params.isPlaying) {
            buildRemoteAction(
                R.drawable.bh_ic_player_btn_pause,
                activity.getString(R.string.bh_pip_action_pause),
                REQUEST_PAUSE,
                ACTION_PAUSE
            )
        } else {
            buildRemoteAction(
                R.drawable.bh_ic_player_btn_play,
                activity.getString(R.string.bh_pip_action_play),
                REQUEST_PLAY,
                ACTION_PLAY
            )
        }
        return builder.setActions(listOf(action)).build()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun buildRemoteAction(iconRes: Int, title: String, requestCode: Int, action: String): RemoteAction {
        // Play and pause use different request codes and actions, so they stay separate
        // PendingIntents. setPackage limits the broadcast to this app.
        val intent = PendingIntent.getBroadcast(
            activity, requestCode,
            Intent(action).setPackage(activity.packageName),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return RemoteAction(Icon.createWithResource(activity, iconRes), title, title, intent)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun initPipMediaController() {
        val future = MediaController.Builder(
            activity,
            SessionToken(activity, ComponentName(activity, MediaPlaybackService::class.java))
        )
            .buildAsync()
        // The callback runs on the main executor, so pipParams and pipMediaController only change
        // on the main thread. If stopPip released the future before it connected, get() throws.
        // runCatching then ignores the result.
        future.addListener(
            {
                runCatching {
                    val controller = future.get()
                    controller.addListener(pipPlayerListener)
                    pipMediaController = controller
                    val isPlaying = controller.isPlaying
                    // The player listener only reports changes, so the play or pause action is
                    // seeded once from the current state.
                    updatePipParams(pipParams.copy(isPlaying = isPlaying))
                }
            },
            ContextCompat.getMainExecutor(activity)
        )
        pipControllerFuture = future
    }

    private fun releasePipMediaController() {
        pipMediaController?.removeListener(pipPlayerListener)
        pipMediaController = null
        // releaseFuture releases a connected controller, or cancels a connection that is still
        // pending.
        pipControllerFuture?.let(MediaController::releaseFuture)
        pipControllerFuture = null
    }

    private fun registerPipReceiver() {
        val filter = IntentFilter()
        filter.addAction(ACTION_PLAY)
        filter.addAction(ACTION_PAUSE)
        // From TIRAMISU, a receiver registered at runtime must declare whether it is exported.
        // This one is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(pipActionsReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(pipActionsReceiver, filter)
        }
    }

    private inner class PipActionsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Taps that arrive before the controller has connected are dropped.
            val controller = pipMediaController ?: return
            when (intent.action) {
                ACTION_PLAY -> {
                    controller.play()
                }
                ACTION_PAUSE -> {
                    controller.pause()
                }
            }
        }
    }
}
