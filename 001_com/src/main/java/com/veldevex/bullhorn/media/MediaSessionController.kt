/*
 * Keeps one system media session in step with whichever player is active and interactive, so
 * system media controls both show and drive playback. Listeners on players, the meeting client and
 * the voice controller are registered in initialize, and they all funnel into update. Update
 * collapses bursts of events into a single posted doUpdate on the handler. doUpdate builds a
 * playback state, allowed actions and metadata from the player, then creates or refreshes the
 * session, or tears it down when no player qualifies. Commands from the session go to
 * PlayerRepository, and weakly held listeners hear about each refresh or teardown.
 */
package com.veldevex.bullhorn.media

import android.os.Handler
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.telvovia.commonlib.media.player.Player
import com.telvovia.commonlib.media.player.PlayerState
import com.telvovia.commonlib.media.player.Players
import com.telvovia.commonlib.utils.Listeners
import com.telvovia.commonlib.utils.Log
import com.telvovia.meetingclient.jni.JniMeetingClient
import com.telvovia.meetingclient.jni.JniVoiceController
import java.lang.ref.WeakReference

class MediaSessionController(private val application: BullhornApplication,
                             private val playerRepository: PlayerRepository) {
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the controller must be
     * built on a Looper thread, and every doUpdate runs there.
     */
    private val handler = Handler()
    /**
     * Weak references keep registered listeners from being held alive by this controller.
     */
    private val listeners = Listeners<WeakReference<Listener>>()
    private var _mediaSession: PlatformMediaSession? = null
    val mediaSession: PlatformMediaSession? get() = _mediaSession

    /**
     * One shared Runnable instance lets removeCallbacks find and drop a pending refresh.
     */
    private val updateRunnable = Runnable { doUpdate() }

    /**
     * Forwards system transport commands straight to the repository, and the session shows the
     * result on the next player state event.
     */
    private val mediaSessionCallback = object : MediaSessionCompat.Callback() {
        override fun onPlay() {
            playerRepository.play()
        }

        override fun onPause() {
            playerRepository.pause()
        }

        override fun onStop() {
            playerRepository.stop(null)
        }

        override fun onSkipToNext() {
            playerRepository.playNext()
        }

        override fun onSkipToPrevious() {
            playerRepository.playPrevious()
        }

        override fun onFastForward() {
            playerRepository.seekForward(false)
        }

        override fun onRewind() {
            playerRepository.seekBackward(false)
        }
    }

    private val mediaPlayersListener = object : Players.Listener {
        override fun onMediaPlayerCreated(player: Player) {
            update()
        }

        override fun onMediaPlayerDestroyed(player: Player) {
            update()
        }

        // Only a change in state or flags rebuilds the session, so events that change neither do
        // not trigger a refresh.
        override fun onMediaPlayerStateChanged(player: Player, state: PlayerState, previousState: PlayerState) {
            if ((state.state != previousState.state) || (state.stateFlags != previousState.stateFlags)) {
                update()
            }
        }

        // Only the two seek-length keys schedule a refresh, so title, artist or art changes appear
        // only when some other event triggers an update.
        override fun onMediaPlayerMetadataChanged(player: Player, key: String) {
            if ((key == METADATA_FORWARD_LENGTH) || (key == METADATA_BACKWARD_LENGTH)) {
                update()
            }
        }

        override fun onMediaPlayerIllegalStateError(player: Player) {}
    }

    private val jniMeetingClientListener = object : JniMeetingClient.InstanceListenerImpl() {
        override fun onStateChanged(jniClient: JniMeetingClient, state: Int, flags: Int) {
            update()
        }

        override fun onJniMeetingClientCreated(jniClient: JniMeetingClient) {
            update()
        }

        override fun onJniMeetingClientDestroyed() {
            update()
        }
    }

    private val jniVoiceControllerListener = object : JniVoiceController.ListenerImpl() {
        override fun onStateChanged(state: Int, flags: Int) {
            update()
        }
    }

    /**
     * Ends with an update so the session reflects current state without waiting for the first
     * event.
     */
    fun initialize() {
        Players.getInstance().addListener(mediaPlayersListener)
        JniMeetingClient.Instance.addListener(jniMeetingClientListener)
        JniMeetingClient.Instance.addVoiceControllerListener(jniVoiceControllerListener)
        update()
    }

    fun addListener(listener: Listener) {
        Listeners.addWeakListener(listener, listeners)
    }

    fun removeListener(listener: Listener) {
        Listeners.removeWeakListener(listener, listeners)
    }

    /**
     * The first player that is both active and interactive, or null when none qualifies, which
     * makes doUpdate drop the session.
     */
    private val player: Player?
        get() = Players.getInstance().findMediaPlayer { it.isInActiveState && it.isInteractive }

    /**
     * Removing before posting coalesces events, so three callbacks arriving before the handler
     * runs produce a single doUpdate.
     */
    private fun update() {
        handler.removeCallbacks(updateRunnable)
        handler.post(updateRunnable)
    }

    private fun doUpdate() {
        val player = player
        if (player != null) {
            // Playback capabilities
            val call = JniMeetingClient.Instance.get(24)
            // A null call counts as no active voice call.
            val isVoiceCallActive = call != null && call.jniVoiceController.state == 1
            val playerState = player.state

            val isInitializing = playerState.state == 1
            val isPlaying = playerState.state == 2
            val isPaused = playerState.state == 3
            // Seekability is bit 0 of the state flags.
            val isSeekable = (playerState.stateFlags and 1) != 0

            // Initializing is reported as playing, and every state other than initializing or
            // playing is reported as paused.
            val playbackState = if (isInitializing || isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
            var actions: Long = 0
            // During initialization or a voice call only stop is offered. For example, a player
            // that is playing during an active call publishes STATE_PLAYING with ACTION_STOP
            // alone.
            if (isInitializing || isVoiceCallActive) {
                actions = actions or PlaybackStateCompat.ACTION_STOP
            } else {
                // Assignment rather than OR is fine here because actions is still 0.
                actions = if (isPlaying) {
                    PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY_PAUSE
                } else {
                    PlaybackStateCompat.ACTION_PLAY
                }
                if (isSeekable) {
                    actions = actions or PlaybackStateCompat.ACTION_FAST_FORWARD
                    actions = actions or PlaybackStateCompat.ACTION_REWIND
                }
                actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                actions = actions or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
            }

            // Each value is cast without a null check, so the player must supply all five keys
            // with these types. Seek lengths accept any Number but pass through toInt, so values
            // beyond Int range wrap.
            val metadata = MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, player.getMetadata(MediaMetadataCompat.METADATA_KEY_ARTIST) as String)
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, player.getMetadata(MediaMetadataCompat.METADATA_KEY_TITLE) as String)
                    .putString(MediaMetadataCompat.METADATA_KEY_ART_URI, player.getMetadata(MediaMetadataCompat.METADATA_KEY_ART_URI) as String)
                    .putLong(METADATA_FORWARD_LENGTH, (player.getMetadata(METADATA_FORWARD_LENGTH) as Number).toInt().toLong())
                    .putLong(METADATA_BACKWARD_LENGTH, (player.getMetadata(METADATA_BACKWARD_LENGTH) as Number).toInt().toLong())
                    .build()

            updateMediaSession(playbackState, actions, playerState.position, metadata)
        } else {
            destroyMediaSession()
        }
    }

    /**
     * The session is created lazily on the first refresh. Flags, callback and receiver are
     * reapplied on every call. Any exception is logged and the session is destroyed, so the next
     * update starts from a new one.
     */
    private fun updateMediaSession(state: Int, actions: Long, position: Long, metadata: MediaMetadataCompat) {
        try {
            if (_mediaSession == null) {
                _mediaSession = PlatformMediaSession(application.context, MEDIA_SESSION_TAG)
            }
            _mediaSession?.let { mediaSession ->
                mediaSession.setPlaybackState(PlaybackStateCompat.Builder()
                        .setState(state, position, 1.0f)
                        .setActions(actions)
                        .build())
                mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
                mediaSession.setMetadata(metadata)

                // Assign Callback
                mediaSession.setCallback(mediaSessionCallback)

                // Assign Media Button Receiver
                mediaSession.setMediaButtonReceiver(null)

                // The session is activated only after state and metadata are in place.
                mediaSession.isActive = true
            }

            // Listeners hear about every successful refresh, even when nothing visible changed.
            notifyListenersOnMediaSessionUpdate()
        } catch (e: Exception) {
            LOGGER.e("Failed to create media session", e)
            destroyMediaSession()
        }
    }

    /**
     * Does nothing when no session exists, so listeners are notified only on a real teardown.
     * Errors during release are logged, and the reference is still cleared.
     */
    private fun destroyMediaSession() {
        if (_mediaSession != null) {
            try {
                _mediaSession?.isActive = false
                _mediaSession?.setCallback(null)
                _mediaSession?.release()
            } catch (e: Exception) {
                LOGGER.e("Failed to destroy media session", e)
            }

            _mediaSession = null
            notifyListenersOnMediaSessionUpdate()
        }
    }

    private fun notifyListenersOnMediaSessionUpdate() {
        // Entries whose referent has been collected are skipped.
        listeners.forEach {
            it?.get()?.onMediaSessionUpdated()
        }
    }

    /**
     * Called on the handler's thread after each refresh or teardown. The mediaSession property is
     * then current.
     */
    interface Listener {
        fun onMediaSessionUpdated()
    }

    companion object {
        val LOGGER = Log.Logger(MediaSessionController::class.java)

        const val METADATA_SOURCE_UUID = "_SOURCE_UUID_"
        /**
         * These keys are read from player metadata and republished in the session metadata under
         * the same names.
         */
        const val METADATA_FORWARD_LENGTH = "_FORWARD_LENGTH_"
        const val METADATA_BACKWARD_LENGTH = "_BACKWARD_LENGTH_"
        const val REWIND_LENGTH = 15 * 1000
        const val MEDIA_SESSION_TAG = "BULLHORN_MEDIA_SESSION_TAG"
    }

}
