/*
 * Keeps at most one compat media session in step with whichever player is active. Two controllers
 * report changes through onUpdate, and each report cancels any pending refresh and posts a new one
 * to the main looper, so a burst of reports collapses into a single doUpdate. doUpdate rebuilds
 * playback state and metadata from the active player and then either creates or refreshes the
 * session, or releases it when no player is active. Listeners are told after every successful
 * refresh and every release. destroy stops both controllers, drops the pending refresh and
 * releases the session.
 */
package com.veldevex.bullhorn.media.compat.session

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.media.compat.controller.PlayerController
import com.veldevex.bullhorn.media.compat.controller.PlayerMeetingController
import com.veldevex.bullhorn.media.compat.createMediaMetadata
import com.veldevex.bullhorn.media.compat.getPlaybackActions
import com.veldevex.bullhorn.media.compat.getPlaybackPosition
import com.veldevex.bullhorn.media.compat.getPlaybackSpeed
import com.veldevex.bullhorn.media.compat.getPlaybackState
import com.veldevex.bullhorn.media.compat.getPlaybackStateExtras
import com.veldevex.bullhorn.utils.Log

class MediaSessionController(
    private val context: Context,
    playerRepository: PlayerRepository,
) {

    interface Listener {
        fun onMediaSessionUpdated()
    }

    companion object {
        const val MEDIA_SESSION_TAG = "BULLHORN_MEDIA_SESSION"
    }

    /**
     * Main-looper handler, so every session refresh runs on the main thread whichever thread
     * reported the change.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<Listener>()

    private val mediaSessionCallback = MediaSessionCallbackImpl(playerRepository)

    /**
     * Null while no player is active or after a failed creation; updateMediaSession creates it on
     * demand.
     */
    private var _mediaSession: MediaSession? = null
    val mediaSession: MediaSession?
        get() = _mediaSession

    private val playerMeetingController = PlayerMeetingController(
        object : PlayerMeetingController.Callback {
            override fun onUpdate() {
                update()
            }
        }
    )
    private val playerController = PlayerController(
        object : PlayerController.Callback {
            override fun onUpdate() {
                update()
            }
        }
    )

    fun initialize() {
        playerMeetingController.initialize()
        playerController.initialize()

        // Forces one refresh at start-up so the session exists, or stays absent, without waiting
        // for a controller change.
        update()
    }

    fun destroy() {
        playerMeetingController.destroy()
        playerController.destroy()
        // Drops a queued refresh so it cannot recreate the session after it is released below.
        handler.removeCallbacks(updateRunnable)
        destroyMediaSession()
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    private fun update() {
        // Removing first keeps at most one refresh queued; several updates before the looper runs
        // lead to a single doUpdate.
        handler.removeCallbacks(updateRunnable)
        handler.post(updateRunnable)
    }

    private val updateRunnable = Runnable {
        doUpdate()
    }

    private fun doUpdate() {
        val player = playerController.activePlayer
        if (player != null) {
            val playbackState = player.getPlaybackState()
            val playbackActions = player.getPlaybackActions()
            val playbackPosition = player.getPlaybackPosition()
            val playbackSpeed = player.getPlaybackSpeed()
            val mediaMetadata = player.createMediaMetadata()
            val playbackStateExtras = player.getPlaybackStateExtras()
            val playbackPlaybackState = PlaybackStateCompat.Builder()
                .setState(playbackState, playbackPosition, playbackSpeed)
                .setActions(playbackActions)
                .setExtras(playbackStateExtras)
                .build()
            updateMediaSession(playbackPlaybackState, mediaMetadata)
        } else {
            destroyMediaSession()
        }
    }

    private fun updateMediaSession(playbackState: PlaybackStateCompat, metadata: MediaMetadataCompat?) {
        try {
            if (_mediaSession == null) {
                _mediaSession = MediaSession(context, MEDIA_SESSION_TAG)
            }

            _mediaSession?.apply {
                // Flags, callback and active state are reapplied on every refresh, not only when
                // the session is created.
                setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)

                setPlaybackState(playbackState)
                setMetadata(metadata)

                setCallback(mediaSessionCallback)
                setMediaButtonReceiver(null)

                isActive = true
            }

            notifyListenersOnMediaSessionUpdate()
        } catch (error: Exception) {
            Log.e("Failed to create media session", error)
            // Any failure while creating or filling the session tears it down, so a
            // half-configured session is not kept.
            destroyMediaSession()
        }
    }

    private fun destroyMediaSession() {
        // Does nothing when there is no session, so listeners hear about a release only once.
        if (_mediaSession != null) {
            try {
                // All three steps share one try; if one throws, the rest are skipped, but the
                // reference is still cleared and listeners are still told.
                _mediaSession?.isActive = false
                _mediaSession?.setCallback(null)
                _mediaSession?.release()
            } catch (error: Exception) {
                Log.e("Failed to destroy media session", error)
            }
            _mediaSession = null
            notifyListenersOnMediaSessionUpdate()
        }
    }

    private fun notifyListenersOnMediaSessionUpdate() {
        listeners.forEach { listener ->
            listener.onMediaSessionUpdated()
        }
    }

}
