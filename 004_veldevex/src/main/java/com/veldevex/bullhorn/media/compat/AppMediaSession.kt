/*
 * Coordinates app-wide audio by listening to audio focus, audio routing, media players, the
 * meeting client with its voice controller and settings, and the noisy-audio broadcast. Most of
 * these events funnel into one coalesced update() posted on the main looper. update() checks
 * whether any audio is active, then either acquires focus and configures the router for a
 * voice-call or music stream, or releases both. It then holds or releases a proximity wake lock.
 * Focus values 2 and 3 interrupt players and the meeting client, and value 2 first remembers the
 * playing players so a later value 0 can resume them. Construction only builds the controller:
 * initialize() attaches every listener and destroy() detaches them.
 */
package com.veldevex.bullhorn.media.compat

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.domain.player.PlayerRepository
import com.veldevex.bullhorn.media.compat.session.MediaSessionController
import com.telvovia.commonlib.media.AudioFocus
import com.telvovia.commonlib.media.AudioRouter
import com.telvovia.commonlib.media.player.PlaybackInterceptor
import com.telvovia.commonlib.media.player.Player
import com.telvovia.commonlib.media.player.PlayerState
import com.telvovia.commonlib.media.player.Players
import com.telvovia.commonlib.media.recorder.AudioRecorder
import com.telvovia.commonlib.media.recorder.AudioRecorders
import com.telvovia.commonlib.utils.TelephonyUtils
import com.telvovia.meetingclient.jni.JniMeetingClient
import com.telvovia.meetingclient.jni.JniMeetingSettings
import com.telvovia.meetingclient.jni.JniVoiceController

class AppMediaSession(private val application: BullhornApplication, playerRepository: PlayerRepository) {

    /**
     * Flags
     */
    companion object {
        private const val PROXIMITY_SCREEN_OFF_WAKE_LOCK_TAG = "BULLHORN:WAKE_LOCK_TAG"
        /**
         * These are bit flags for interruptMediaSessions. Its default mask of -1 has every bit
         * set, so both flags match.
         */
        private const val MEDIA_SESSION_PLAYER = 1
        private const val MEDIA_SESSION_MEETING_CLIENT = 2
    }

    /**
     * Supportive classes
     */
    class MediaInterruptionState {
        /**
         * Holds the uuids of the players that were playing at the last store(). Only restore()
         * reads it.
         */
        private val activePlayers: MutableList<Long> = ArrayList()

        fun reset() {
            activePlayers.clear()
        }

        /**
         * The set is cleared first, so a second store() replaces the earlier set instead of
         * merging with it.
         */
        fun store() {
            reset()
            Players.getInstance().iterate { player: Player ->
                // Only the playing ones (state 2) are stored, so a player the user paused stays paused.
                if (player.state.state == 2) {
                    activePlayers.add(player.uuid)
                }
                true
            }
        }

        /**
         * Example: store() recorded players A and B. When restore() runs, A is in state 3 and B in
         * state 2, so only A is resumed, and then both entries are dropped.
         */
        fun restore() {
            Players.getInstance().iterate { player: Player ->
                // Only stored players in state 3 are resumed
                if (player.state.state == 3) {
                    // Entries are cleared once restore() finishes, so a later restore() without a
                    // new store() resumes nothing.
                    if (activePlayers.contains(player.uuid)) {
                        player.resume()
                    }
                }
                true
            }
            reset()
        }
    }

    /**
     * Linked objects
     */
    val controller: MediaSessionController
    /**
     * All update and interrupt work is posted here, so it runs later on the main thread rather
     * than inside the caller's callback.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val mediaInterruptionState = MediaInterruptionState()
    /**
     * This is non-null only while a lock created by acquireProximityWakeLock is held, and it
     * doubles as the held-lock check.
     */
    private var proximityScreenOffWakeLock: PowerManager.WakeLock? = null
    /**
     * True from the moment an update is posted until the posted block starts, which lets
     * scheduleUpdate collapse a burst of events into one update().
     */
    private var isUpdateScheduled = false

    /**
     * Signal sent when audio output is about to become noisy.
     */
    private val becomingNoisyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Interrupts every player and, if the router is active, turns the speaker off. This
            // receiver does not schedule an update itself.
            if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                interruptPlayerSession()
                if (AudioRouter.getInstance().isActive) {
                    AudioRouter.getInstance().deactivateSpeaker()
                }
            }
        }
    }

    private val audioFocusListener = AudioFocus.Listener { focus: Int ->
        adjustPlaybackVolume()
        when (focus) {
            0 -> {
                // Restore active audio sessions
                mediaInterruptionState.restore()
            }

            2 -> {
                // Known audio sessions must be interrupted and restored later
                mediaInterruptionState.store()
                // The interruption is posted, while store() runs right away, so the playing
                // players are captured before any of them is interrupted.
                interruptMediaSessions()
            }

            3 -> {
                // Known audio sessions must be interrupted
                mediaInterruptionState.reset()
                interruptMediaSessions()
            }
        }
    }

    /**
     * The route list and route arguments are ignored: any routing change just triggers an update.
     */
    private val audioRouterListener = AudioRouter.Listener { _: List<Int>, _: Int -> scheduleUpdate() }

    private val playersListener: Players.Listener = object : Players.Listener {
        override fun onMediaPlayerCreated(player: Player) {
            // Each new player gets the interceptor, so the phone-call check applies to it. The
            // interceptor is removed again when the player is destroyed.
            player.addPlaybackInterceptor(defaultPlaybackInterceptor)
            scheduleUpdate()
        }

        override fun onMediaPlayerDestroyed(player: Player) {
            player.removePlaybackInterceptor(defaultPlaybackInterceptor)
            scheduleUpdate()
        }

        override fun onMediaPlayerStateChanged(player: Player, state: PlayerState, previousState: PlayerState) {
            // Only a change of the state value counts; a callback carrying the same value
            // schedules nothing.
            if (state.state != previousState.state) {
                scheduleUpdate()
            }
        }

        override fun onMediaPlayerIllegalStateError(player: Player) {
            scheduleUpdate()
        }

        // Metadata changes are ignored and schedule no update.
        override fun onMediaPlayerMetadataChanged(player: Player, key: String) {
        }
    }

    /**
     * This property is declared after playersListener, but it is read only when a player callback
     * fires, which happens after construction has finished. The interceptor returns false while
     * TelephonyUtils reports an active call.
     */
    @SuppressLint("MissingPermission")
    private val defaultPlaybackInterceptor = PlaybackInterceptor {
        // No playback while a phone call is active
        !TelephonyUtils.isCallActive(application.context)
    }

    private val controllerListener = ControllerListener()

    private val jniMeetingClientListener: JniMeetingClient.InstanceListenerImpl =
        object : JniMeetingClient.InstanceListenerImpl() {
            override fun onJniMeetingClientCreated(jniClient: JniMeetingClient) {
                // When a meeting client is created, every player is paused regardless of its
                // current state before the update runs.
                Players.getInstance().iterate { player: Player ->
                    player.pause()
                    true
                }
                scheduleUpdate()
            }

            override fun onJniMeetingClientDestroyed() {
                scheduleUpdate()
            }

            override fun onStateChanged(jniClient: JniMeetingClient, state: Int, flags: Int) {
                scheduleUpdate()
            }
        }

    private val jniVoiceControllerListener: JniVoiceController.Listener = object : JniVoiceController.Listener {
        override fun onStateChanged(state: Int, flags: Int) {
            scheduleUpdate()
        }

        override fun onSpeechLevelsUpdated(inputLevel: Int, outputLevel: Int) {
        }
    }

    private val jniMeetingSettingsListener: JniMeetingSettings.ListenerImpl =
        object : JniMeetingSettings.ListenerImpl() {
            override fun onBluetoothProfileUpdated(profileBefore: Int, profileAfter: Int) {
                scheduleUpdate()
            }
        }

    //----------------------------------------------
    //
    // Initialization
    //
    //----------------------------------------------

    init {
        // Only construction happens here; controller.initialize() waits until initialize() is
        // called.
        controller = MediaSessionController(application.context, playerRepository)
    }

    /**
     * Call this after construction and pair it with destroy(). It attaches every listener and the
     * noisy receiver, then schedules a first update so the current state is evaluated without
     * waiting for an event.
     */
    fun initialize() {
        controller.initialize()
        controller.addListener(controllerListener)
        AudioFocus.getInstance().addListener(audioFocusListener)
        AudioRouter.getInstance().addListener(audioRouterListener)
        Players.getInstance().addListener(playersListener)
        JniMeetingClient.Instance.addListener(jniMeetingClientListener)
        JniMeetingClient.Instance.addVoiceControllerListener(jniVoiceControllerListener)
        JniMeetingClient.Instance.addMeetingSettingsListener(jniMeetingSettingsListener)
        application.context.registerReceiver(becomingNoisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        scheduleUpdate()
    }

    fun destroy() {
        // Pending posts are dropped first, so neither a queued update() nor a queued interruption
        // runs after teardown.
        handler.removeCallbacksAndMessages(null)
        application.context.unregisterReceiver(becomingNoisyReceiver)
        AudioFocus.getInstance().removeListener(audioFocusListener)
        AudioRouter.getInstance().removeListener(audioRouterListener)
        Players.getInstance().removeListener(playersListener)
        JniMeetingClient.Instance.removeListener(jniMeetingClientListener)
        JniMeetingClient.Instance.removeVoiceControllerListener(jniVoiceControllerListener)
        JniMeetingClient.Instance.removeMeetingSettingsListener(jniMeetingSettingsListener)
        controller.removeListener(controllerListener)
        // The listener is removed before the controller is destroyed, so controller teardown does
        // not reach MediaSessionService.update() through it.
        controller.destroy()
        // The wake lock is released last, because no further update() will run to release it.
        releaseProximityWakeLock()
    }

    //----------------------------------------------
    //
    // Update
    //
    //----------------------------------------------

    private fun scheduleUpdate() {
        // Example: three player callbacks in a row post only one block. The flag is cleared before
        // update() runs, so an event raised during update() posts a fresh block.
        if (!isUpdateScheduled) {
            isUpdateScheduled = true
            handler.post {
                isUpdateScheduled = false
                update()
            }
        }
    }

    private fun update() {
        if (isAudioActive()) {
            // Read once so that the stream type and the Bluetooth profile agree within this pass.
            val isVoipAudioActive = isVoipAudioActive()

            // Determine the audio stream type
            val audioStream = if (isVoipAudioActive) {
                AudioManager.STREAM_VOICE_CALL
            } else {
                AudioManager.STREAM_MUSIC
            }

            // Acquire audio focus
            val audioFocus = AudioFocus.getInstance()
            // When the focus state is 0, audioFocusListener is detached around acquire(), so it
            // cannot react to anything acquire() reports. In other states it stays attached.
            if (audioFocus.state == 0) {
                audioFocus.removeListener(audioFocusListener)
                audioFocus.acquire(audioStream)
                audioFocus.addListener(audioFocusListener)
            } else {
                audioFocus.acquire(audioStream)
            }

            // Setup the audio router
            val audioRouter = AudioRouter.getInstance()
            audioRouter.setAudioStreamType(audioStream)
            audioRouter.setActivateSpeakerByDefault(true)
            // For VoIP, the profile comes from the meeting settings, falling back to 1 if the
            // client, its params or its settings are missing. All other audio uses 0.
            audioRouter.primaryBluetoothProfile = when {
                isVoipAudioActive -> JniMeetingClient.Instance.get()?.jniMeetingParams?.settings?.bluetoothProfile ?: 1
                else -> 0
            }
            audioRouter.activate()

            // Adjust the volume depending on the "audio-focus" state.
            adjustPlaybackVolume()
        } else {
            AudioFocus.getInstance().release(false)
            AudioRouter.getInstance().deactivate()
        }

        // Handle the wake-lock
        if (isAudioActive() && AudioRouter.getInstance().route == 1 && !application.isCarUiModeActive) {
            acquireProximityWakeLock()
        } else {
            releaseProximityWakeLock()
        }
    }

    private fun acquireProximityWakeLock() {
        // An existing lock is never re-created or re-acquired. The timeout is 10 * 60 * 60 * 1000
        // = 36,000,000 ms, which is ten hours.
        if (proximityScreenOffWakeLock == null) {
            try {
                // If PowerManager is missing, nothing is created, and any exception during
                // creation or acquisition is swallowed.
                val powerManager = application.context.getSystemService(Context.POWER_SERVICE) as PowerManager?
                if (powerManager != null) {
                    proximityScreenOffWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, PROXIMITY_SCREEN_OFF_WAKE_LOCK_TAG)
                    proximityScreenOffWakeLock?.acquire(10 * 60 * 60 * 1000L)
                }
            } catch (e: Exception) {
                // ignored
            }
        }
    }

    private fun releaseProximityWakeLock() {
        try {
            proximityScreenOffWakeLock?.release()
        } catch (e: Exception) {
            // do nothing
        }
        // The field is cleared even if release() throws, so the next acquire creates a fresh lock.
        proximityScreenOffWakeLock = null
    }

    private fun adjustPlaybackVolume() {
        // Example: state 1 gives 0.1, so every recorder and player is set to a tenth of full
        // volume. States 2 and 3, and any unlisted value, silence them.
        val volume = when (AudioFocus.getInstance().state) {
            0 -> 1.0f
            1 -> 0.1f
            2, 3 -> 0.0f
            else -> 0.0f
        }
        AudioRecorders.getInstance().iterate { audioRecorder: AudioRecorder ->
            audioRecorder.volume = volume
            true
        }
        Players.getInstance().iterate { player: Player ->
            player.volume = volume
            true
        }
    }

    private fun interruptPlayerSession() {
        Players.getInstance().iterate { player: Player ->
            player.interrupt()
            true
        }
    }

    private fun interruptMeetingClient() {
        // This stops the meeting and destroys the client rather than pausing it.
        JniMeetingClient.Instance.stopMeetingAndDestroy()
    }

    private fun interruptMediaSessions(mediaSessions: Int = -1) {
        // Example: the default mask -1 ANDed with 1 gives 1, and ANDed with 2 gives 2, so both
        // branches run later on the main looper.
        handler.post {
            if (mediaSessions and MEDIA_SESSION_PLAYER != 0) {
                interruptPlayerSession()
            }
            if (mediaSessions and MEDIA_SESSION_MEETING_CLIENT != 0) {
                interruptMeetingClient()
            }
        }
    }

    //----------------------------------------------
    //
    // Audio
    //
    //----------------------------------------------

    private fun isVoipAudioActive(): Boolean {
        // If the client or its voice controller is missing, the chain yields null, which never
        // equals 1, so the result is false.
        return JniMeetingClient.Instance.get()?.jniVoiceController?.state == 1
    }

    private fun isDefaultAudioActive(): Boolean {
        // True if any player is in state 2, the same state that store() records as playing.
        return Players.getInstance().hasMediaPlayerInState(2)
    }

    private fun isAudioActive(): Boolean {
        return isVoipAudioActive() || isDefaultAudioActive()
    }
}
