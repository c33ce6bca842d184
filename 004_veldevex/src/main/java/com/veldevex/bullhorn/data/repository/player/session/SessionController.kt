/*
 * Connects the app's player layer to the native streaming and meeting clients. It starts and stops
 * a stream session, joins an audio-only call, and mutes or unmutes. initialize() registers six
 * listeners on the JNI singletons, and most of their callbacks end in dispatchSessionState. That
 * method rebuilds a SessionUpdateState snapshot from the live native objects and publishes it
 * through LiveData and Listener.onStateChanged only when it differs from the previous snapshot.
 * Text messages from the stream are parsed as JSON and passed on either as a StreamMessage or as a
 * SessionNotification. initialize() must run before a session starts, or no native state change
 * reaches this class.
 */
package com.veldevex.bullhorn.data.repository.player.session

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
import com.veldevex.bullhorn.permissions.PermissionsController
import com.veldevex.bullhorn.utils.Log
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
 * Holds no native objects itself; every query goes through the Instance singletons, so the
 * snapshot always reflects whatever client currently exists.
 */
class SessionController(context: Context, listener: Listener) {

    /**
     * Receives the results of this class: parsed stream messages, parsed notifications, and state
     * transitions with both the old and the new snapshot.
     */
    interface Listener {
        fun onStreamMessage(message: StreamMessage)
        fun onNotificationReceived(notification: SessionNotification)
        fun onStateChanged(oldState: SessionUpdateState, newState: SessionUpdateState)
    }

    private val context: Context
    private val listener: Listener
    private var callingName: String? = null
    /**
     * Cleared when a new streaming client is created and replaced by each accepted stream message.
     */
    private var streamMessage: StreamMessage? = null

    /**
     * The last published snapshot. It is compared with != in dispatchSessionState, so
     * SessionUpdateState's equals decides what counts as a change.
     */
    private var sessionState: SessionUpdateState = SessionUpdateState()
    private val _sessionStateLiveData = MutableLiveData<SessionUpdateState>(sessionState)
    val sessionStateLiveData: LiveData<SessionUpdateState>
        get() = _sessionStateLiveData

    init {
        this.context = context
        this.listener = listener
    }

    /**
     * The old value is captured before the overwrite so the listener sees both sides of the
     * transition. LiveData.setValue must run on the main thread, so every path into this method
     * has to run there too.
     */
    private fun setSessionState(value: SessionUpdateState) {
        val oldValue = this.sessionState
        this.sessionState = value
        _sessionStateLiveData.value = this.sessionState
        this.listener.onStateChanged(oldValue, this.sessionState)
    }

    fun initialize() {
        JniStreamingClient.Instance.addListener(streamingClientListener)
        JniMeetingClient.Instance.addListener(meetingClientListener)
        JniMeetingClient.Instance.addSessionControllerListener(sessionControllerListener)
        JniMeetingClient.Instance.addVideoControllerListener(videoControllerListener)
        JniMeetingClient.Instance.addVoiceControllerListener(voiceControllerListener)
        JniMeetingClient.Instance.addAttendeeControllerListener(attendeeControllerListener)
    }

    /**
     * Resetting means tearing down both the stream and any call.
     */
    fun reset() {
        this.endSession()
    }

    fun startSession(params: SessionStartParams) {
        val jniParams = JniStreamingParams.Builder()
            .setUrl(params.url)
            .setAppId(params.appId)
            .setLiveSID(params.liveSID)
            .setName(params.name)
            .setJwt(params.jwt)
            .build()

        // These keys match the platform's MediaMetadata key strings. When params.post is null, an
        // empty Bundle is passed.
        val metadata = Bundle()
        params.post?.run {
            metadata.putString("android.media.metadata.MEDIA_ID", id)
            metadata.putString("android.media.metadata.ARTIST", user.username)
            metadata.putString("android.media.metadata.TITLE", title)
            metadata.putString("android.media.metadata.ART_URI", picture.medium)
        }

        JniStreamingClient.Instance.createAndStart(context, jniParams, metadata)
    }

    /**
     * Ends the call together with the stream, so a call never outlives its stream through this
     * path.
     */
    fun endSession() {
        JniStreamingClient.Instance.stopAndDestroy()
        JniMeetingClient.Instance.stopMeetingAndDestroy()
    }

    fun hasSession(): Boolean {
        // 4: active streaming client state
        return JniStreamingClient.Instance.get(JniStreamingClient.STATE_MASK_ACTIVE) != null
    }

    // call

    fun startCall(params: SessionCallParams) {
        // Without record-audio permission this returns silently and no call is attempted, so
        // callers must obtain the permission first.
        if (PermissionsController.isRecordAudioGranted(context)) {
            doStartCall(params)
        }
    }

    private fun doStartCall(params: SessionCallParams) {
        // Kept so updateCustomName can reapply the name after the meeting reaches its active
        // state.
        callingName = params.name

        // Turns off the attendee list, attendee-count announcement, entry and exit tones and the
        // job-code prompt for this call.
        val attributes = MeetingAttributes()
        attributes.putAttribute(MeetingAttributes.ShowAttendeesAttribute(false))
        attributes.putAttribute(MeetingAttributes.AnnounceAttendeesCountAttribute(false))
        attributes.putAttribute(MeetingAttributes.EntryTonesAttribute(false))
        attributes.putAttribute(MeetingAttributes.ExitTonesAttribute(false))
        attributes.putAttribute(MeetingAttributes.AskJobCodeAttribute(false))
        attributes.putAttribute(MeetingAttributes.RecordingAttribute(0))
        attributes.putAttribute(MeetingAttributes.StartWaitAttribute(0))
        attributes.putAttribute(MeetingAttributes.StopWaitAttribute(0))

        val settings = MeetingSettings()
        settings.setAttendeeName("")
        settings.setEnabledMedia(-1)
        settings.setVoiceNs(false)
        // Noise suppression is off and automatic gain control is on.
        settings.setVoiceAgc(true)
        settings.setVoiceEc(1)

        // The access code becomes the meeting id and sbcUrl the VoIP base URL. Audio goes over the
        // internet, the camera stays off and no welcome prompt plays.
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
            .setAttributes(attributes)
            .setSettings(settings)
            .setMeetingFlow(JniMeetingParams.MEETING_FLOW_BULLHORN)
            .build()

        JniMeetingClient.Instance.createAndStartMeeting(context, jniParams)
    }

    fun endCall() {
        JniMeetingClient.Instance.stopMeetingAndDestroy()
    }

    /**
     * The name is stored even when no meeting is active, so it is applied later from the meeting
     * state listener.
     */
    fun updateName(name: String) {
        this.callingName = name
        this.updateCustomName()
    }

    fun updateCustomName() {
        // Does nothing unless getForActiveState returns a client. It runs again on every meeting
        // state change, so a name set early still arrives.
        JniMeetingClient.Instance.getForActiveState()?.run {
            val sessionId = jniSessionController.clientSessionId
            jniAttendeeController.setCustomName(sessionId, callingName)
        }
    }

    fun toggleMute() {
        // Tries to mute first. A false result means the audio is already muted (or nothing could
        // be done), so it then tries to unmute. Example: currently muted, mute returns false,
        // unmute is sent.
        if (!performMuteAction(true)) {
            performMuteAction(false)
        }
    }

    fun unmute() {
        performMuteAction(false)
    }

    /**
     * Returns true only when a mute or unmute command was actually sent. It returns false when
     * there is no active meeting or audio session, when the permission check fails, or when the
     * audio is already in the requested state.
     */
    private fun performMuteAction(mute: Boolean): Boolean {
        val meetingClient = JniMeetingClient.Instance.getForActiveState()
        if (meetingClient != null) {
            val isMicPermissionGranted = PermissionsController.isRecordAudioGranted(context)
            val audioSession = JniAudioSession.get()
            val clientSessionId = meetingClient.jniSessionController.clientSessionId
            // The microphone permission is required only when the audio session belongs to the
            // local client; for a session with another id, the command goes ahead without it.
            if (audioSession != null && (isMicPermissionGranted || audioSession.baseAttributes.mSessionId != clientSessionId)) {
                if (mute && !audioSession.baseAttributes.mMuteActual) {
                    // The command targets the audio session's own id, not clientSessionId.
                    meetingClient.jniAttendeeController.mute(audioSession.baseAttributes.mSessionId)
                    return true
                } else if (!mute && audioSession.baseAttributes.mMuteActual) {
                    meetingClient.jniAttendeeController.unmute(audioSession.baseAttributes.mSessionId)
                    return true
                }
            }
        }
        return false
    }

    private fun setVideoFeedEnabled() {
        JniMeetingClient.Instance.getForActiveState()?.run {
            jniVideoController.setFeedEnabled(true)
        }
    }

    // session observer callbacks

    private fun dispatchSessionState() {
        val value = mapSessionState()
        if (sessionState != value) {
            setSessionState(value)
        }
    }

    /**
     * Derives every field from the native objects on each call instead of tracking events, so a
     * repeated or missed callback still ends in a consistent snapshot.
     */
    private fun mapSessionState(): SessionUpdateState {
        val streamClient = JniStreamingClient.Instance.get(JniStreamingClient.STATE_MASK_ANY)
        val meetingClient = JniMeetingClient.Instance.getForActiveState()

        // A missing streaming client or an unknown state value both map to Idle.
        val clientState = when (streamClient?.state) {
            JniStreamingClient.STATE_IDLE -> StreamClientState.Idle
            JniStreamingClient.STATE_STARTING -> StreamClientState.Starting
            JniStreamingClient.STATE_ACTIVE -> StreamClientState.Active
            else -> StreamClientState.Idle
        }

        // A meeting only counts as a call while the stream is not Idle. Example: the meeting
        // client is active but the stream is idle, so voice and video become Idle and mute becomes
        // MutedHost.
        val isCallActive = meetingClient != null && clientState != StreamClientState.Idle

        val muteState = if (isCallActive) getSessionMuteState(JniAudioSession.get()) else StreamMuteState.MutedHost

        val voiceState = if (isCallActive) {
            when (meetingClient?.jniVoiceController?.state) {
                JniVoiceController.STATE_IDLE,
                JniVoiceController.STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION,
                JniVoiceController.STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE,
                JniVoiceController.STATE_NOT_ALLOWED_BECAUSE_OF_BUNDLE -> StreamVoiceState.Idle
                JniVoiceController.STATE_ACTIVE -> StreamVoiceState.Active
                else -> StreamVoiceState.Idle
            }
        } else {
            StreamVoiceState.Idle
        }

        val videoState = if (isCallActive) {
            when (meetingClient?.jniVideoController?.state) {
                JniVideoController.STATE_IDLE,
                JniVideoController.STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION,
                JniVideoController.STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE,
                JniVideoController.STATE_NOT_ENABLED -> StreamVideoState.Idle
                JniVideoController.STATE_ACTIVE -> StreamVideoState.Active
                else -> StreamVideoState.Idle
            }
        } else {
            StreamVideoState.Idle
        }

        return SessionUpdateState(clientState, voiceState, muteState, videoState)
    }

    /**
     * A null session reports MutedHost. A muted session is treated as muted by the host when
     * mMuteTypeModerator is nonzero, and as self-muted otherwise.
     */
    private fun getSessionMuteState(session: Session?): StreamMuteState {
        return if (session == null) {
            StreamMuteState.MutedHost
        } else if (!session.baseAttributes.mMuteActual) {
            StreamMuteState.Unmuted
        } else {
            if (session.baseAttributes.mMuteTypeModerator != 0) {
                StreamMuteState.MutedHost
            } else {
                StreamMuteState.MutedSelf
            }
        }
    }

    private fun onCallTerminated(byHost: Boolean) {
    }

    // streaming client listener

    private val streamingClientListener = object : JniStreamingClient.InstanceListenerImpl() {
        override fun onJniStreamingClientCreated(jniClient: JniStreamingClient) {
            // Forgets the message from any previous stream before publishing the new client's
            // state.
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
            // Invalid JSON and a missing kind or data field both throw, because getString throws
            // when a key is absent. They are logged here and the message is dropped.
            try {
                val json = JSONObject(message)
                handleLiveNotification(json)
            } catch (ex: Exception) {
                Log.e("Failed to parse stream message: $message", ex)
            }
        }
    }

    /**
     * For stream messages the data field is itself a JSON string and is parsed a second time. The
     * kind is compared case-insensitively.
     */
    private fun handleLiveNotification(json: JSONObject) {
        val kind = json.getString(ATTR_KIND)
        val data = json.getString(ATTR_DATA)
        if (KIND_STREAM_MESSAGE.equals(kind, ignoreCase = true)) {
            val message = JSONObject(data)
            val url = message.optString(ATTR_URL)
            // The part number is the message index minus one, and only parts above zero with a
            // non-empty url are delivered. Example: message 3 gives part 2; message 1 or a missing
            // message (-1) is dropped.
            val index = message.optInt(ATTR_MESSAGE, -1)
            val part = index - 1
            if (!url.isNullOrEmpty() && part > 0) {
                val streamMessage = StreamMessage(url, part)
                onStreamMessage(streamMessage)
                this.streamMessage = streamMessage
            }
        } else {
            onLiveNotification(kind, data)
        }
    }

    private fun onStreamMessage(message: StreamMessage) {
        listener.onStreamMessage(message)
    }

    private fun onLiveNotification(kind: String, data: String) {
        // When parse returns null, nothing is delivered to the listener.
        val notification = SessionNotification.parse(kind, data)
        notification?.run {
            listener.onNotificationReceived(this)
        }
    }

    // meeting client listener

    private val meetingClientListener = object : JniMeetingClient.InstanceListenerImpl() {
        override fun onJniMeetingClientCreated(jniClient: JniMeetingClient) {
            // Gallery view is set as soon as the meeting client exists, before the first state
            // dispatch.
            jniClient.jniVideoController.setGalleryView()
            dispatchSessionState()
        }

        override fun onJniMeetingClientDestroyed() {
            dispatchSessionState()
        }

        override fun onStateChanged(jniClient: JniMeetingClient, state: Int, flags: Int) {
            dispatchSessionState()
            // Pushes the stored calling name again on each meeting state change, because it can
            // only be applied while the meeting is active.
            updateCustomName()
        }
    }

    private val sessionControllerListener = object : JniSessionController.ListenerImpl() {

        override fun onSessionEstablished(sessionId: Long) {
            dispatchSessionState()
        }

        override fun onSessionJoined() {
        }

        override fun onSessionEnded(callId: Int) {
            dispatchSessionState()
        }

        override fun onSessionTerminated(callId: Int, reason: String) {
            dispatchSessionState()
        }
    }

    private val videoControllerListener = object : JniVideoController.ListenerImpl() {

        // Turns the feed on the first time video becomes active with the feed flag clear. Once the
        // flag is set, later active states skip the call.
        override fun onStateChanged(state: Int, flags: Int) {
            // video session started
            if (state == JniVideoController.STATE_ACTIVE && (flags and JniVideoController.STATE_FLAG_FEED_ENABLED) == 0) {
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
            // An idle voice controller is treated as the end of the call. Destroying the meeting
            // first means the following dispatch finds no active client and reports voice Idle and
            // mute MutedHost.
            if (state == JniVoiceController.STATE_IDLE) {
                // call ended
                JniMeetingClient.Instance.stopMeetingAndDestroy()
            }
            dispatchSessionState()
        }
    }

    private val attendeeControllerListener = object : JniAttendeeController.ListenerImpl() {
        // Only base-attribute updates can change the mute fields of the snapshot. They are
        // dispatched when they concern the local attendee, or for any attendee while voice is
        // active.
        override fun onAttendeeAfterAction(session: Session, action: Int, actionFlags: Int) {
            if (action == JniAttendeeController.ACTION_UPDATE_BASE_ATTRIBUTES) {
                val meetingClient = JniMeetingClient.Instance.getForActiveState()
                val isActive = meetingClient?.jniVoiceController?.state == JniVoiceController.STATE_ACTIVE
                if ((actionFlags and JniAttendeeController.ACTION_FLAG_CLIENT_ATTENDEE) != 0 || isActive) {
                    dispatchSessionState()
                }
            }
        }
    }

    /**
     * JSON field names and kind values used by handleLiveNotification.
     */
    companion object {

        // fields

        private const val ATTR_KIND = "kind"
        private const val ATTR_DATA = "data"
        private const val ATTR_URL = "url"
        private const val ATTR_MESSAGE = "message"

        // kinds

        private const val KIND_STREAM_MESSAGE = "STREAM_MESSAGE"
    }

}
