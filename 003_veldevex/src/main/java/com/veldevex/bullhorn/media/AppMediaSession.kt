/*
 * Keeps audio focus, audio routing, playback volume and a proximity wake lock in step with the
 * media players and the meeting client. initialize() registers listeners on the session
 * controller, audio focus, router, players, meeting client and a becoming-noisy receiver. Most
 * callbacks go through scheduleUpdate(), which merges bursts into one update() posted to the main
 * looper. update() acquires focus and activates the router while a player or the voice controller
 * is active, and releases both otherwise. Focus callbacks change volumes and record, resume or
 * interrupt players through MediaInterruptionState.
 */
package com.veldevex.bullhorn.media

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
import com.veldevex.bullhorn.media.session.MediaSessionController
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppMediaSession(
    private val application: BullhornApplication,
    private val mediaSessionController: MediaSessionController,
) {

    /**
     * store() records which players have state value 2. restore() resumes only those recorded
     * players that now have state 3, so players that were idle when focus was lost stay idle.
     */
    class MediaInterruptionState {

        private val activePlayers = mutableListOf<Long>()

        fun reset() {
            activePlayers.clear()
        }

        fun store() {
            // Clears first, so repeated store() calls hold only the latest snapshot and no
            // duplicate uuids.
            reset()
            Players.getInstance().iterate { player ->
                if (player.state.state == 2) {
                    activePlayers.add(player.uuid)
                }
                true
            }
        }

        fun restore() {
            Players.getInstance().iterate { player ->
                if (player.state.state == 3 && activePlayers.contains(player.uuid)) {
                    player.resume()
                }
                true
            }
            // Cleared once done, so a later restore() without a new store() resumes nothing.
            reset()
        }
    }

    companion object {

        private const val PROXIMITY_SCREEN_OFF_WAKE_LOCK_TAG = "BULLHORN:WAKE_LOCK_TAG"

        /**
         * These are bit flags for interruptMediaSessions(). The default flags of -1 have every bit
         * set, so -1 and 1 = 1 and -1 and 2 = 2, and both branches run.
         */
        private const val MEDIA_SESSION_PLAYER = 0x00000001
        private const val MEDIA_SESSION_MEETING_CLIENT = 0x00000002
    }
    private val handler = Handler(Looper.getMainLooper())
    private val mediaInterruptionState = MediaInterruptionState()
    /**
     * Non-null only while a lock is held. It is reset to null on release, so the next acquire
     * creates a new lock.
     */
    private var proximityScreenOffWakeLock: PowerManager.WakeLock? = null
    /**
     * Set while an update() is already posted, so further scheduleUpdate() calls add no second
     * post.
     */
    private var isUpdateScheduled = false

    fun initialize() {
        mediaSessionController.addListener(mediaSessionControllerListener)
        AudioFocus.getInstance().addListener(audioFocusListener)
        AudioRouter.getInstance().addListener(audioRouterListener)
        Players.getInstance().addListener(playersListener)
        JniMeetingClient.Instance.addListener(jniMeetingClientListener)
        JniMeetingClient.Instance.addVoiceControllerListener(jniVoiceControllerListener)
        JniMeetingClient.Instance.addMeetingSettingsListener(jniMeetingSettingsListener)
        application.context.registerReceiver(becomingNoisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        // Applies the current state at once instead of waiting for the first callback.
        scheduleUpdate()
    }

    private val becomingNoisyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Interrupts every player immediately rather than through the handler, and turns the
        // speaker off only when the router is active.
        override fun onReceive(context: Context, intent: Intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
                interruptPlayerSession()
                if (AudioRouter.getInstance().isActive) {
                    AudioRouter.getInstance().deactivateSpeaker()
                }
            }
        }
    }

    private val audioFocusListener = AudioFocus.Listener { focusState: Int ->
        adjustPlaybackVolume()
        when (focusState) {
            0 -> mediaInterruptionState.restore()
            // For value 2 the active players are recorded before interruption, so a later value 0
            // can resume them.
            2 -> {
                mediaInterruptionState.store()
                interruptMediaSessions()
            }
            // For value 3 the record is dropped first, so a later value 0 resumes nothing.
            3 -> {
                mediaInterruptionState.reset()
                interruptMediaSessions()
            }
        }
    }
    private val audioRouterListener = AudioRouter.Listener { _, _ ->
        scheduleUpdate()
    }
    private val playersListener =
        object : Players.Listener {
            override fun onMediaPlayerCreated(player: Player) {
                player.addPlaybackInterceptor(defaultPlaybackInterceptor)
                scheduleUpdate()
            }

            override fun onMediaPlayerDestroyed(player: Player) {
                player.removePlaybackInterceptor(defaultPlaybackInterceptor)
                scheduleUpdate()
            }

            // Only a change in the numeric state triggers an update. A state object that is
            // replaced but keeps the same value triggers none.
            override fun onMediaPlayerStateChanged(player: Player, state: PlayerState, previousState: PlayerState) {
                if (state.state != previousState.state) {
                    scheduleUpdate()
                }
            }

            override fun onMediaPlayerMetadataChanged(player: Player, key: String) {}

            override fun onMediaPlayerIllegalStateError(player: Player) {
                scheduleUpdate()
            }
        }

    @SuppressLint("MissingPermission")
    private val defaultPlaybackInterceptor = PlaybackInterceptor {
        !TelephonyUtils.isCallActive(application.context)
    }

    private val mediaSessionControllerListener = object : MediaSessionController.Listener{
        override fun onMediaSessionUpdated() {
            MediaSessionService.update()
        }
    }

    private val jniMeetingClientListener = object : JniMeetingClient.InstanceListenerImpl() {

        override fun onJniMeetingClientCreated(jniClient: JniMeetingClient) {
            // Every player is paused on the main dispatcher when a meeting client appears.
            CoroutineScope(Dispatchers.Main).launch {
                Players.getInstance().iterate { player ->
                    player.pause()
                    true
                }
            }
            scheduleUpdate()
        }

        override fun onJniMeetingClientDestroyed() {
            CoroutineScope(Dispatchers.Main).launch {
                Players.getInstance().iterate { _ ->
                    true
                }
            }
            scheduleUpdate()
        }

        override fun onStateChanged(jniClient: JniMeetingClient, state: Int, flags: Int) {
            scheduleUpdate()
        }
    }

    private val jniVoiceControllerListener = JniVoiceController.Listener { _, _ ->
        scheduleUpdate()
    }

    private val jniMeetingSettingsListener = object : JniMeetingSettings.ListenerImpl() {
        override fun onBluetoothProfileUpdated(profileBefore: Int, profileAfter: Int) {
            scheduleUpdate()
        }
    }

    private fun scheduleUpdate() {
        // The flag is cleared before update() runs, so callbacks raised during update() schedule
        // one more pass instead of being lost.
        if (!isUpdateScheduled) {
            isUpdateScheduled = true
            handler.post {
                isUpdateScheduled = false
                update()
            }
        }
    }

    private fun update() {
        if (audioActive()) {
            val isVoipAudioActive = voipAudioActive()
            // VoIP audio takes the voice-call stream; otherwise player audio uses the music
            // stream.
            val audioStream = if (isVoipAudioActive) AudioManager.STREAM_VOICE_CALL else AudioManager.STREAM_MUSIC
            val audioFocus = AudioFocus.getInstance()
            // With focus state 0 the listener is detached around acquire(), so any callback raised
            // by this acquire does not reach audioFocusListener.
            if (audioFocus.state == 0) {
                audioFocus.removeListener(audioFocusListener)
                audioFocus.acquire(audioStream)
                audioFocus.addListener(audioFocusListener)
            } else {
                audioFocus.acquire(audioStream)
            }

            val audioRouter = AudioRouter.getInstance()
            audioRouter.setAudioStreamType(audioStream)
            audioRouter.setActivateSpeakerByDefault(true)
            // The speaker default is set first and then reapplied, so the speaker state returns to
            // the default on each update.
            audioRouter.resetSpeakerActivationToDefault()
            // During VoIP the profile comes from the meeting settings, falling back to 1 when the
            // client, its params or its settings are missing. Without VoIP it is 0.
            val bluetoothProfile = if (isVoipAudioActive) JniMeetingClient.Instance.get(-1)?.jniMeetingParams?.settings?.bluetoothProfile
                ?: 1 else 0
            audioRouter.setPrimaryBluetoothProfile(bluetoothProfile)
            audioRouter.activate()

            adjustPlaybackVolume()

        } else {
            AudioFocus.getInstance().release(false)
            AudioRouter.getInstance().deactivate()
        }

        // Checked again after the router is set up. The lock is held only for route 1, with audio
        // active and car UI mode off.
        if (audioActive() && AudioRouter.getInstance().route == 1 && !application.isCarUiModeActive) {
            acquireProximityWakeLock()
        } else {
            releaseProximityWakeLock()
        }
    }

    private fun acquireProximityWakeLock() {
        // A lock is created and acquired only when none is held, so repeated updates do not stack
        // acquisitions.
        if (proximityScreenOffWakeLock == null) {
            try {
                val powerManager = application.context.getSystemService(Context.POWER_SERVICE) as? PowerManager
                if (powerManager != null) {
                    proximityScreenOffWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                        PROXIMITY_SCREEN_OFF_WAKE_LOCK_TAG)
                    val wakeLock = proximityScreenOffWakeLock
                    // The timeout is 10 × 60 × 60 × 1000 = 36,000,000 ms.
                    wakeLock?.acquire(10 * 60 * 60 * 1000L /*10 hours*/)
                }
            } catch ( e: Exception) {

            }
        }
    }

    private fun releaseProximityWakeLock() {
        try {
            val wakeLock = proximityScreenOffWakeLock
            if (wakeLock != null) {
                wakeLock.release()
            }
        } catch (e: Exception) {

        }
        // Cleared even when release() threw, so acquireProximityWakeLock() can create a fresh lock
        // later.
        proximityScreenOffWakeLock = null
    }

    private fun adjustPlaybackVolume() {
        // Focus 0 gives full volume 1.0, 1 gives 0.1, and any other value gives 0.0. The same
        // volume is applied to every recorder and every player.
        val volume = when (AudioFocus.getInstance().state) {
            0 -> 1.0f
            1 -> 0.1f
            else -> 0.0f
        }
        AudioRecorders.getInstance().iterate { peItem: AudioRecorder ->
            peItem.setVolume(volume)
            true
        }
        Players.getInstance().iterate { player ->
            player.setVolume(volume)
            true
        }
    }

    private fun interruptPlayerSession() {
        Players.getInstance().iterate { player ->
            player.interrupt()
            true
        }
    }

    private fun interruptMeetingClient() {
        JniMeetingClient.Instance.stopMeetingAndDestroy()
    }

    /**
     * Work is posted to the main looper. Because audioFocusListener passes the default flags, a
     * focus interruption also stops and destroys the meeting client.
     */
    private fun interruptMediaSessions(flags: Int = -1) {
        handler.post {
            if (flags and MEDIA_SESSION_PLAYER != 0) {
                interruptPlayerSession()
            }
            if (flags and MEDIA_SESSION_MEETING_CLIENT != 0) {
                interruptMeetingClient()
            }
        }
    }

    private fun voipAudioActive(): Boolean {
        // False when no client is returned; true only when the voice controller's state is 1.
        return JniMeetingClient.Instance[-1]?.jniVoiceController?.state == 1
    }

    private fun defaultAudioActive(): Boolean {
        // True when any player is in state 2, the same state store() records.
        return Players.getInstance().hasMediaPlayerInState(2)
    }

    /**
     * update() calls this twice, so its answer decides both the focus and routing branch and the
     * wake lock branch.
     */
    private fun audioActive(): Boolean {
        return  voipAudioActive() || defaultAudioActive()
    }
}
