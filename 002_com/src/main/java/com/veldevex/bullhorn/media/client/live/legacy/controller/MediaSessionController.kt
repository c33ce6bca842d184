/*
 * Keeps one media session in step with the active interactive player. PlayerController and
 * MeetingAudioController call back into update, which coalesces requests on the main looper.
 * doUpdate then rebuilds the playback state and metadata from the player extensions. It either
 * pushes them into the session, creating the session on first use, or tears the session down when
 * no player qualifies. destroy unregisters both sources, drops any pending update and releases the
 * session. Listeners hear about every push and every teardown.
 */
package com.veldevex.bullhorn.media.client.live.legacy.controller

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import com.veldevex.bullhorn.domain.player.MediaPlayerControls
import com.veldevex.bullhorn.media.client.live.legacy.playbackActions
import com.veldevex.bullhorn.media.client.live.legacy.playbackPosition
import com.veldevex.bullhorn.media.client.live.legacy.playbackSpeed
import com.veldevex.bullhorn.media.client.live.legacy.playbackState
import com.veldevex.bullhorn.media.client.live.legacy.playbackStateExtras
import com.veldevex.bullhorn.media.client.live.legacy.createMediaMetadata
import com.veldevex.bullhorn.media.client.live.legacy.session.MediaSession
import com.veldevex.bullhorn.media.client.live.legacy.session.MediaSessionCallbackImpl
import com.veldevex.bullhorn.meeting.MeetingAudio
import com.veldevex.bullhorn.utils.Log

class MediaSessionController(
    private val context: Context,
    playerControls: MediaPlayerControls,
    meetingAudio: MeetingAudio
) {
    interface Listener {
        fun onMediaSessionUpdated()
    }

    companion object {
        const val MEDIA_SESSION_TAG = "BULLHORN_MEDIA_SESSION"
    }

    /**
     * Built once from the player controls and attached to the session again on every update.
     */
    private val mediaSessionCallback = MediaSessionCallbackImpl(playerControls)

    private val meetingAudioController: MeetingAudioController = MeetingAudioController(meetingAudio,
            object : MeetingAudioController.Callback {
                override fun onUpdate() {
                    update()
                }
            })

    private val playerController: PlayerController = PlayerController(
        object : PlayerController.Callback {
            override fun onUpdate() {
                update()
            }
        })

    /**
     * Main-looper handler, so every doUpdate runs on the main thread whichever thread reported the
     * change.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val listeners: MutableList<Listener> = mutableListOf()

    /**
     * Null until the first update that finds an active player, and again after teardown; only this
     * class assigns it.
     */
    var mediaSession: MediaSession? = null
        private set

    fun initialize() {
        meetingAudioController.initialize()

        playerController.initialize()

        // Pushes the current state right away, so a player that was already active before
        // initialize is reflected.
        update()
    }

    fun destroy() {
        meetingAudioController.destroy()

        playerController.destroy()

        // Removes a queued update so that it cannot recreate the session after the session is
        // released.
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
        // Dropping the queued runnable before posting collapses a burst of changes into one
        // doUpdate, which reads the latest state anyway.
        handler.removeCallbacks(updateRunnable)
        handler.post(updateRunnable)
    }

    private val updateRunnable = Runnable {
        doUpdate()
    }

    private fun doUpdate() {
        val mediaPlayer = playerController.getActivePlayer()
        if (mediaPlayer != null) {
            val playbackState = mediaPlayer.playbackState
            val playbackActions = mediaPlayer.playbackActions
            val playbackPosition = mediaPlayer.playbackPosition
            val playbackSpeed = mediaPlayer.playbackSpeed
            // These reads throw if fillMetadata has not populated the player, and such an
            // exception escapes doUpdate, since only updateMediaSession catches.
            val mediaMetadata = mediaPlayer.createMediaMetadata()
            val playbackStateExtras = mediaPlayer.playbackStateExtras

            val playbackStateCompat = PlaybackStateCompat.Builder().apply {
                setState(playbackState, playbackPosition, playbackSpeed)
                setActions(playbackActions)
                setExtras(playbackStateExtras)
            }.build()

            updateMediaSession(playbackStateCompat, mediaMetadata)
        } else {
            // No active interactive player means no session.
            destroyMediaSession()
        }
    }

    private fun updateMediaSession(playbackState: PlaybackStateCompat, metadata: MediaMetadataCompat) {
        try {
            if (mediaSession == null) {
                // Created lazily on the first update that has a player, then reused.
                mediaSession = MediaSession(context, MEDIA_SESSION_TAG)
            }
            mediaSession?.apply {
                setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
                setPlaybackState(playbackState)
                setMetadata(metadata)
                setCallback(mediaSessionCallback)
                setMediaButtonReceiver(null)
                setActive(true)
            }
            notifyListenersOnMediaSessionUpdate()
        } catch (e: Exception) {
            // Any failure while creating or filling the session releases it, leaving mediaSession
            // null until the next update tries again.
            Log.e("Failed to create media session", e)
            destroyMediaSession()
        }
    }

    private fun destroyMediaSession() {
        // Listeners are notified only when a session actually existed, so repeated teardowns are
        // silent.
        if (mediaSession != null) {
            try {
                mediaSession?.setActive(false)
                mediaSession?.setCallback(null)
                mediaSession?.release()
            } catch (e: Exception) {
                Log.e("Failed to destroy media session", e)
            }
            // Cleared even if release threw, so the next update starts a fresh session.
            mediaSession = null
            notifyListenersOnMediaSessionUpdate()
        }
    }

    private fun notifyListenersOnMediaSessionUpdate() {
        listeners.forEach { it.onMediaSessionUpdated() }
    }
}
