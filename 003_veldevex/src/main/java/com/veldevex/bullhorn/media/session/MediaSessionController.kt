/*
 * Keeps a platform media session in step with the player that PlayerController reports as active.
 * Both controllers' update callbacks and initialize call update, which merges requests into one
 * runnable posted on the main looper. doUpdate then builds a playback state and metadata from the
 * active player and pushes them to a session created on first need, or releases the session when
 * no player is active. Listeners are held through weak references and are told after each
 * successful push and after each release. destroy stops both controllers, drops any pending update
 * and releases the session.
 */
package com.veldevex.bullhorn.media.session

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.player.common.PlayerController
import com.veldevex.bullhorn.player.common.PlayerMeetingController
import com.veldevex.bullhorn.player.common.getPlaybackActions
import com.veldevex.bullhorn.player.common.getPlaybackPosition
import com.veldevex.bullhorn.player.common.getPlaybackSpeed
import com.veldevex.bullhorn.player.common.getPlaybackState
import com.veldevex.bullhorn.player.common.getPlaybackStateExtras
import com.veldevex.bullhorn.player.common.createMediaMetadata
import com.veldevex.bullhorn.utils.Log
import com.telvovia.commonlib.utils.Listeners
import java.lang.ref.WeakReference

class MediaSessionController constructor (
    private val context: Context,
    playerRepository: PlayerRepository
) {

    interface Listener {
        fun onMediaSessionUpdated()
    }

    companion object {
        const val MEDIA_SESSION_TAG = "BULLHORN_MEDIA_SESSION"
    }

    /**
     * Bound to the main looper, so doUpdate runs on the main thread whichever thread called
     * update.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Entries are WeakReference wrappers, so registering a listener does not keep it alive.
     */
    private val listeners = Listeners<WeakReference<Listener>>()
    private var _mediaSession: MediaSession? = null
    /**
     * One callback instance is created up front and attached again to every session this
     * controller creates.
     */
    private val mediaSessionCallback = MediaSessionCallbackImpl(playerRepository)

    val mediaSession: MediaSession?
        get() = _mediaSession

    private val playerMeetingController =
        PlayerMeetingController(object : PlayerMeetingController.Callback {
            override fun onUpdate() {
                update()
            }
        })

    private val playerController = PlayerController(object : PlayerController.Callback {
        override fun onUpdate() {
            update()
        }
    })

    private val updateRunnable: Runnable = Runnable { doUpdate() }

    fun initialize() {
        playerMeetingController.initialize()
        playerController.initialize()
        update()
    }

    fun destroy() {
        playerMeetingController.destroy()
        playerController.destroy()
        handler.removeCallbacks(updateRunnable)
        destroyMediaSession()
    }

    fun addListener(listener: Listener) {
        Listeners.addWeakListener(listener, listeners)
    }

    fun removeListener(listener: Listener) {
        Listeners.removeWeakListener(listener, listeners)
    }

    /**
     * Removing before posting merges bursts: if both controllers report changes before the main
     * looper gets to the runnable, doUpdate executes only once.
     */
    private fun update() {
        handler.removeCallbacks(updateRunnable)
        handler.post(updateRunnable)
    }

    private fun doUpdate() {
        // Obtain active player
        val player = playerController.getActivePlayer()
        if (player != null) {
            // Build playback state
            val state = player.getPlaybackState()
            val actions = player.getPlaybackActions()
            val position = player.getPlaybackPosition()
            val playbackSpeed = player.getPlaybackSpeed()
            val metadata = player.createMediaMetadata()
            val playbackStateExtras = player.getPlaybackStateExtras()
            val playbackState = PlaybackStateCompat.Builder()
                    .setState(state, position, playbackSpeed)
                    .setActions(actions)
                    .setExtras(playbackStateExtras)
                    .build()
            updateMediaSession(playbackState, metadata)
        } else {
            // With no active player the session is released; destroyMediaSession does nothing when
            // no session exists, so repeated calls make no further change.
            destroyMediaSession()
        }
    }

    private fun updateMediaSession(
        playbackState: PlaybackStateCompat,
        metadata: MediaMetadataCompat
    ) {
        try {
            // Create media session if needed
            if (_mediaSession == null) {
                _mediaSession = MediaSession(context, MEDIA_SESSION_TAG)
            }

            val mediaSession = _mediaSession
            if (mediaSession != null) {
                // Flags, callback, button receiver and active state are applied on every update,
                // not only after creation, so a new session and an existing one end up configured
                // the same way.
                mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
                mediaSession.setPlaybackState(playbackState)
                mediaSession.setMetadata(metadata)
                mediaSession.setCallback(mediaSessionCallback)
                mediaSession.setMediaButtonReceiver(null)
                mediaSession.setActive(true)
            }
            notifyListenersOnMediaSessionUpdate()
        } catch (e: Exception) {
            // Any failure while creating or configuring releases whatever session exists, so the
            // next update starts with a new one.
            Log.e("Failed to create media session", e)
            destroyMediaSession();
        }
    }

    private fun destroyMediaSession() {
        // The field is cleared even if the release calls throw, and listeners are notified only
        // when a session actually existed.
        if (_mediaSession != null) {
            try {
                _mediaSession?.setActive(false)
                _mediaSession?.setCallback(null)
                _mediaSession?.release()
            } catch (e: Exception) {
                Log.e("Failed to destroy media session", e)
            }
            _mediaSession = null
            notifyListenersOnMediaSessionUpdate()
        }
    }

    private fun notifyListenersOnMediaSessionUpdate() {
        // A listener whose reference has been cleared yields null and is skipped.
        for (listenerRef in listeners) {
            listenerRef?.get()?.onMediaSessionUpdated()
        }
    }
}
