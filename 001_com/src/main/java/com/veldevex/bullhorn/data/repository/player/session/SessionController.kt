/*
 * Connects the app's player layer to native streaming and meeting clients: it starts and stops a
 * listening stream and an optional voice call, and turns their callbacks into one published
 * SessionUpdateState. Every state-related callback calls dispatchSessionState, which rebuilds the
 * state from the clients' current values and publishes it through sessionStateLiveData only when
 * it differs from the last one. Text messages from the stream are parsed as JSON and passed to the
 * Listener, either as StreamMessage values or as SessionNotification objects. initialize must run
 * first, because until then no native callback reaches this class and the LiveData keeps its
 * initial default state.
 */
package com.veldevex.bullhorn.data.repository.player.session

import android.Manifest
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veldevex.bullhorn.domain.player.model.SessionCallParams
import com.veldevex.bullhorn.domain.player.model.SessionStartParams
import com.veldevex.bullhorn.domain.player.model.SessionUpdateState
import com.veldevex.bullhorn.domain.player.model.StreamClientState
import com.veldevex.bullhorn.domain.player.model.StreamMessage
import com.veldevex.bullhorn.domain.player.model.StreamMuteState
import com.veldevex.bullhorn.domain.player.model.StreamVideoState
import com.veldevex.bullhorn.domain.player.model.StreamVoiceState
import com.telvovia.commonlib.permissions.PermissionsController
import com.telvovia.commonlib.utils.Log
import com.telvovia.commonlib.utils.Uuid
import com.telvovia.meetingclient.jni.JniAttendeeController
import com.telvovia.meetingclient.jni.JniAudioSession
import com.telvovia.meetingclient.jni.JniMeetingClient
import com.telvovia.meetingclient.jni.JniMeetingParams
import com.telvovia.meetingclient.jni.JniSessionController
import com.telvovia.meetingclient.jni.JniStreamingClient
import com.telvovia.meetingclient.jni.JniStreamingParams
import com.telvovia.meetingclient.jni.JniVideoController
import com.telvovia.meetingclient.jni.JniVoiceController
import com.telvovia.meetingclient.jni.model.MeetingAttributes
import com.telvovia.meetingclient.jni.model.MeetingSettings
import com.telvovia.meetingclient.jni.model.Session
import org.json.JSONObject

/**
 * Keeps one cached SessionUpdateState alongside its LiveData and a calling name that is reapplied
 * to the meeting whenever the meeting client changes state.
 */
class SessionController(private val context: Context, private val listener: Listener) {

    /**
     * Receives parsed stream messages and notifications from handleLiveNotification; the calls run
     * on whatever thread delivers onMessageReceived.
     */
    interface Listener {
        fun onStreamMessage(message: StreamMessage)
        fun onNotificationReceived(notification: SessionNotification)
    }

    /**
     * Set by doStartCall and updateName, and read by updateCustomName; it can be null before any
     * call has started.
     */
    private var callingName: String? = null
    /**
     * Holds the last accepted stream message and is cleared when a new streaming client is
     * created, so a new stream does not inherit an old message.
     */
    private var streamMessage: StreamMessage? = null

    /**
     * Used as the comparison baseline in dispatchSessionState, so sessionState and the LiveData
     * value must only change together through setSessionState.
     */
    private var sessionState = SessionUpdateState()

    private val _sessionStateLiveData: MutableLiveData<SessionUpdateState> = MutableLiveData(sessionState)
    /**
     * Assigning MutableLiveData.value is allowed only on the main thread, so the native callbacks
     * that lead here must arrive on it.
     */
    private fun setSessionState(value: SessionUpdateState) {
        sessionState = value
        _sessionStateLiveData.value = value
    }

    val sessionStateLiveData: LiveData<SessionUpdateState>
        get() = _sessionStateLiveData


    /**
     * Every lifecycle and state callback of the streaming client triggers a re-map. Incoming
     * messages go to the JSON notification path instead.
     */
    private val streamingClientListener = object : JniStreamingClient.InstanceListenerImpl() {

        override fun onJniStreamingClientCreated(jniClient: JniStreamingClient) {
            streamMessage = null
            dispatchSessionState()
        }

        override fun onJniStreamingClientDestroyed() {
            dispatchSessionState()
        }

        override fun onStateChanged(jniClient: JniStreamingClient, state: Int) {
            dispatchSessionState()
        }

        override fun onMessageReceived(jniClient: JniStreamingClient, message: String) {
            // A malformed payload, or one missing "kind" or "data", throws inside JSONObject or
            // getString. The exception is printed and the message is dropped, so the callback
            // never throws.
            try {
                val json = JSONObject(message)
                handleLiveNotification(json)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private val meetingClientListener = object : JniMeetingClient.InstanceListenerImpl() {

        override fun onJniMeetingClientCreated(jniClient: JniMeetingClient) {
            // The gallery view is set on each newly created meeting client before the first state
            // dispatch.
            jniClient.jniVideoController.setGalleryView()
            dispatchSessionState()
        }

        override fun onJniMeetingClientDestroyed() {
            dispatchSessionState()
        }

        override fun onStateChanged(jniClient: JniMeetingClient, state: Int, flags: Int) {
            dispatchSessionState()
            // The stored calling name is pushed again after every meeting state change, so a name
            // set before the client was ready is still applied once it is.
            updateCustomName()
        }
    }

    private val sessionControllerListener = object : JniSessionController.ListenerImpl() {
        override fun onSessionEstablished(sessionId: Long) {
            dispatchSessionState()
        }

        override fun onSessionJoined() {
        }

        override fun onSessionEnded() {
            dispatchSessionState()
        }

        override fun onSessionTerminated() {
            dispatchSessionState()
        }

        override fun onSessionTerminateNotificationReceived(reason: String) {
            // Termination notices go to onCallTerminated with byHost set to true instead of
            // re-mapping the state here.
            onCallTerminated(true)
        }

        override fun onSessionListeningModeChanged(listeningMode: Int) {
            dispatchSessionState()
        }
    }

    private val videoControllerListener = object : JniVideoController.ListenerImpl() {
        override fun onStateChanged(state: Int, flags: Int) {
            // The video feed is switched on only for state 1 when flag bit 0x8000000 is clear; the
            // state is re-mapped in every case.
            if (state == 1 &&
                flags and 0x8000000 == 0
            ) {
                setVideoFeedEnabled()
            }
            dispatchSessionState()
        }

        override fun onStreamsUpdated(accessibleStreams: Int, availableStreams: Int) {
            dispatchSessionState()
        }

        override fun onStreamSessionsUpdated() {
            dispatchSessionState()
        }
    }

    private val voiceControllerListener = object : JniVoiceController.ListenerImpl() {
        override fun onStateChanged(state: Int, flags: Int) {
            // Voice state 0 stops and destroys the whole meeting client, while the streaming
            // client keeps running.
            if (state == 0) {
                JniMeetingClient.Instance.stopMeetingAndDestroy()
            }
            dispatchSessionState()
        }
    }

    private val attendeeControllerListener = object : JniAttendeeController.ListenerImpl() {
        override fun onAttendeeAction(session: Session, action: Int, actionFlags: Int) {
            // Only action 2 matters, and it re-maps the state when flag bit 2 is set or the
            // current voice controller is in state 1. For example, actionFlags 3 dispatches even
            // with no meeting client.
            if (action == 2) {
                val jniClient = JniMeetingClient.Instance.get(24)
                val isVoiceControllerActive = jniClient != null
                        && jniClient.jniVoiceController.state == 1
                if (actionFlags and 2 != 0 || isVoiceControllerActive) {
                    dispatchSessionState()
                }
            }
        }
    }

    private val permissionsControllerListener = object : PermissionsController.ListenerImpl() {
    }

    /**
     * Registers the six native listeners on the client singletons; calling it twice would hand
     * each singleton the same listener again.
     */
    fun initialize() {
        JniStreamingClient.Instance.addListener(streamingClientListener)
        JniMeetingClient.Instance.addListener(meetingClientListener)
        JniMeetingClient.Instance.addSessionControllerListener(sessionControllerListener)
        JniMeetingClient.Instance.addVideoControllerListener(videoControllerListener)
        JniMeetingClient.Instance.addVoiceControllerListener(voiceControllerListener)
        JniMeetingClient.Instance.addAttendeeControllerListener(attendeeControllerListener)
    }

    /**
     * Tears down both the stream and any call, because endSession stops the two clients.
     */
    fun reset() {
        endSession()
    }

    fun startSession(params: SessionStartParams) {
        val jniParams = JniStreamingParams.Builder()
            .setUrl(params.url)
            .setAppId(params.appId)
            .setLiveSID(params.liveSID)
            .setName(params.name)
            .setJwt(params.jwt)
            .build()

        // When params.post is null the metadata Bundle stays empty. Otherwise it carries the post
        // id, title and author under the standard Android media metadata keys.
        val metadata = Bundle().apply {
            params.post?.let {
                putString("android.media.metadata.MEDIA_ID", it.id)
                putString("android.media.metadata.ARTIST", it.user.username)
                putString("android.media.metadata.TITLE", it.title)
                putString("android.media.metadata.ART_URI", it.user.profilePicture)
            }
        }

        JniStreamingClient.Instance.createAndStart(context, jniParams, metadata)
    }

    fun endSession() {
        JniStreamingClient.Instance.stopAndDestroy()
        JniMeetingClient.Instance.stopMeetingAndDestroy()
    }

    /**
     * Only asks whether the streaming singleton returns a client for argument 4, unlike
     * mapSessionState, which queries with -1.
     */
    fun hasSession(): Boolean {
        return JniStreamingClient.Instance.get(4) != null
    }

    fun startCall(params: SessionCallParams) {
        // Without the RECORD_AUDIO permission the call is silently not started, and no callback or
        // state change reports this.
        if (PermissionsController.getInstance().isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
            doStartCall(params)
        }
    }

    private fun doStartCall(params: SessionCallParams) {
        // Stored before the meeting starts so updateCustomName can later set the attendee name
        // from it.
        callingName = params.name

        val attributes = MeetingAttributes().apply {
            putAttribute(MeetingAttributes.ShowAttendeesAttribute(false))
            putAttribute(MeetingAttributes.AnnounceAttendeesCountAttribute(false))
            putAttribute(MeetingAttributes.EntryTonesAttribute(false))
            putAttribute(MeetingAttributes.ExitTonesAttribute(false))
            putAttribute(MeetingAttributes.AskJobCodeAttribute(false))
            putAttribute(MeetingAttributes.RecordingAttribute(0))
            putAttribute(MeetingAttributes.StartWaitAttribute(0))
            putAttribute(MeetingAttributes.StopWaitAttribute(0))
        }

        val settings = MeetingSettings().apply {
            // The attendee name here stays empty; the visible name is supplied through
            // setCallingName and later through setCustomName.
            attendeeName = ""
            enabledProducts = -1
            enabledMedia = -1
            isVoiceNs = false
            isVoiceAgc = true
            voiceEc = 1
        }

        val jniParams = JniMeetingParams.Builder()
            .setAppName(params.appName)
            .setPhoneNumber(params.phoneNumber)
            .setMeetingId(params.accessCode)
            .setVoIPBaseUrl(params.sbcUrl)
            .setRemoteGateway(params.gatewayUrl)
            .setCallingName(params.name)
            .setAudioPolicy(JniMeetingParams.AUDIO_POLICY_INTERNET)
            .setCameraPolicy(JniMeetingParams.CAMERA_POLICY_OFF)
            .setWelcomePromptEnabled(false)
            .setPhoneModeEnabled(false)
            .setLeaveMeetingDelay(0)
            .setAttributes(attributes)
            .setSettings(settings)
            .setMeetinFlow(JniMeetingParams.MEETING_FLOW_BULLHORN)
            .build()

        JniMeetingClient.Instance.createAndStartMeeting(context, jniParams)
    }

    fun endCall() {
        JniMeetingClient.Instance.stopMeetingAndDestroy()
    }

    fun updateName(name: String) {
        callingName = name
        updateCustomName()
    }

    /**
     * Does nothing when no meeting client exists; onStateChanged calls it again once the client
     * appears.
     */
    fun updateCustomName() {
        val client = JniMeetingClient.Instance.get(24)
        if (client != null) {
            val sessionId = client.jniSessionController.clientSessionId
            client.jniAttendeeController.setCustomName(sessionId, callingName)
        }
    }

    /**
     * Tries to mute first; if that did nothing because the session was already muted or
     * unavailable, it tries to unmute. A muted session therefore toggles to unmuted, and with no
     * client neither step acts.
     */
    fun toggleMute() {
        if (!performMuteAction(true)) {
            performMuteAction(false)
        }
    }

    fun unmute() {
        performMuteAction(false)
    }

    /**
     * Returns true only when a mute or unmute command was actually sent. It acts on the current
     * audio session's id, which need not equal the meeting's client session id.
     */
    private fun performMuteAction(mute: Boolean): Boolean {
        val client = JniMeetingClient.Instance.get(24)
        if (client == null) {
            return false
        }

        val isMicPermissionGranted = PermissionsController.getInstance().isPermissionGranted(
            Manifest.permission.RECORD_AUDIO
        )
        val audioSession = JniAudioSession.get()
        val clientSessionId = client.jniSessionController.clientSessionId
        // When the mic permission is missing, only the client's own session is refused. An audio
        // session with a different id can still be muted or unmuted.
        if (audioSession == null ||
            (!isMicPermissionGranted && audioSession.baseAttributes.mSessionId == clientSessionId)
        ) {
            return false
        }

        if (mute && !audioSession.baseAttributes.mMuteActual) {
            client.jniAttendeeController.mute(audioSession.baseAttributes.mSessionId)
            return true
        } else if (!mute && audioSession.baseAttributes.mMuteActual) {
            client.jniAttendeeController.unmute(audioSession.baseAttributes.mSessionId)
            return true
        }

        return false
    }

    private fun setVideoFeedEnabled() {
        val client = JniMeetingClient.Instance.get(24)
        if (client != null) {
            client.jniVideoController.setFeedEnabled(true)
        }
    }

    /**
     * Compares with != (equals), so repeated callbacks that yield an equal state do not notify
     * LiveData observers again.
     */
    private fun dispatchSessionState() {
        val state = mapSessionState()
        if (sessionState != state) {
            setSessionState(state)
        }
    }

    private fun mapSessionState(): SessionUpdateState {
        // The stream state decides everything else: meeting details are read only when a meeting
        // client exists and the stream is not Idle.
        val streamingClient = JniStreamingClient.Instance.get(-1)
        val meetingClient = JniMeetingClient.Instance.get(24)

        val streamState = if (streamingClient != null) {
            when (streamingClient.state) {
                4 -> StreamClientState.Active
                1 -> StreamClientState.Idle
                2 -> StreamClientState.Starting
                else -> StreamClientState.Idle
            }
        } else {
            StreamClientState.Idle
        }

        // Example: stream state 2 (Starting) with a meeting client whose voice state is 1 gives
        // Starting, Active voice and the audio session's mute state. Stream state 1 reports Idle
        // voice, Idle video and MutedHost even during a call.
        val isMeetingActive = meetingClient != null && streamState != StreamClientState.Idle
        val muteState = if (isMeetingActive) {
            getSessionMuteState(JniAudioSession.get())
        } else {
            StreamMuteState.MutedHost
        }

        val voiceState = if (isMeetingActive) {
            when (meetingClient!!.jniVoiceController.state) {
                1 -> StreamVoiceState.Active
                0, 2, 3, 4 -> StreamVoiceState.Idle

                else -> StreamVoiceState.Idle
            }
        } else {
            StreamVoiceState.Idle
        }

        val videoState = if (isMeetingActive) {
            when (meetingClient!!.jniVideoController.state) {
                1 -> StreamVideoState.Active
                0, 2, 3, 4 -> StreamVideoState.Idle

                else -> StreamVideoState.Idle
            }
        } else {
            StreamVideoState.Idle
        }

        return SessionUpdateState(streamState, voiceState, muteState, videoState)
    }

    /**
     * A missing session counts as muted by the host. A muted session counts as host-muted when
     * mMuteTypeModerator is nonzero and as self-muted otherwise.
     */
    private fun getSessionMuteState(session: Session?): StreamMuteState {
        return if (session != null) {
            if (!session.baseAttributes.mMuteActual) {
                StreamMuteState.Unmuted
            } else if (session.baseAttributes.mMuteTypeModerator != 0) {
                StreamMuteState.MutedHost
            } else {
                StreamMuteState.MutedSelf
            }
        } else {
            StreamMuteState.MutedHost
        }
    }

    private fun handleLiveNotification(json: JSONObject) {
        // Both fields are read as strings, so "data" must hold nested JSON text rather than an
        // object, and the kind match ignores case.
        val kind = json.getString(ATTR_KIND)
        val data = json.getString(ATTR_DATA)

        if (KIND_STREAM_MESSAGE.equals(kind, ignoreCase = true)) {
            val dataJson = JSONObject(data)
            val url = dataJson.optString(ATTR_URL)
            // The message number is shifted down by one and must stay above zero. For example,
            // message 3 gives part 2, while message 1, or a missing value (-1 becomes -2), drops
            // the message.
            val part = dataJson.optInt(ATTR_MESSAGE, -1) - 1

            if (url.isNotEmpty() && part > 0) {
                val message = StreamMessage(url, part)
                onStreamMessage(message)
                // The listener is notified before the message is cached, so during the callback
                // streamMessage still holds the previous value.
                streamMessage = message
            }
        } else {
            onLiveNotification(kind, data)
        }
    }

    private fun onStreamMessage(message: StreamMessage) {
        LOGGER.d("onStreamMessage ${message.url} ${message.part}")
        listener.onStreamMessage(message)
    }

    private fun onLiveNotification(kind: String, data: String) {
        LOGGER.d("onLiveNotification $kind $data")
        // Kinds other than STREAM_MESSAGE are parsed by SessionNotification.parse; a null result
        // is dropped without logging beyond the debug line above.
        val notification = SessionNotification.parse(kind, data)
        if (notification != null) {
            listener.onNotificationReceived(notification)
        }
    }

    private fun onCallTerminated(byHost: Boolean) {
    }

    companion object {
        private val LOGGER = Log.Logger(SessionController::class.java)
        private const val ATTR_KIND = "kind"
        private const val ATTR_DATA = "data"
        private const val ATTR_URL = "url"
        private const val ATTR_MESSAGE = "message"
        private const val KIND_STREAM_MESSAGE = "STREAM_MESSAGE"

        /** Request Id for Audio Permission */
        internal val AUDIO_PERMISSION_REQUEST_ID = Uuid.genAbsInt16Uuid()
    }

}
