/*
 * Bridges the native meeting and streaming clients to the app's MeetingSession interface, starting
 * and stopping a live stream and an optional audio call over it. initialize registers listeners on
 * both native clients, and destroy removes them. Every native callback funnels into
 * dispatchSessionState, which rebuilds a SessionUpdateState from the clients' current states and
 * publishes it through LiveData and the listeners only when it changed. Stream messages arrive as
 * JSON and become either StreamMessage events or parsed SessionNotification events. Mute, name and
 * video feed actions apply only while the meeting client is in its active state.
 */
package com.veldevex.bullhorn.meeting.impl

import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat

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
import com.veldevex.bullhorn.meeting.MeetingSession
import com.veldevex.bullhorn.meeting.SessionNotification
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

class JniMeetingSession(
    private val context: Context
) : MeetingSession {
    /**
     * Set by doStartCall and updateName and reapplied by updateCustomName whenever the meeting
     * client changes state, so a name given before the meeting is active still reaches it once it
     * becomes active.
     */
    private var callingName: String? = null

    private var streamMessage: StreamMessage? = null

    /**
     * Publishing happens only through this setter: the LiveData value is updated first, then each
     * listener gets the old and new state. LiveData's setValue requires the main thread, so
     * assignments must happen there.
     */
    private var sessionState = SessionUpdateState()
        set(value) {
            val oldValue = field
            field = value
            _sessionStateLiveData.value = value
            listeners.forEach {
                it.onStateChanged(oldValue, value)
            }
        }

    /**
     * Seeded with the default state, which the setter does not publish because it is the property
     * initializer.
     */
    private val _sessionStateLiveData = MutableLiveData(sessionState)

    override val sessionStateLiveData: LiveData<SessionUpdateState>
        get() = _sessionStateLiveData

    /**
     * Uses the not-idle mask, so a stream that is still starting counts as streaming, while
     * hasSession uses the active mask and does not count it.
     */
    override val isStreaming: Boolean
        get() = JniStreamingClient.Instance.get(JniStreamingClient.STATE_MASK_NOT_IDLE) != null

    override val streamMetadata: Bundle?
        get() = JniStreamingClient.Instance.get(JniStreamingClient.STATE_MASK_NOT_IDLE)?.metadata

    /**
     * A plain list, so adding the same listener twice makes it receive every event twice, and a
     * single removeListener drops only one copy.
     */
    private val listeners = mutableListOf<MeetingSession.Listener>()

    override fun addListener(listener: MeetingSession.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: MeetingSession.Listener) {
        listeners.remove(listener)
    }

    /**
     * Until this runs, no native callback reaches this class, so the published state stays at its
     * default.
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
     * Ends the stream and meeting while the listeners are still registered, and only then
     * unregisters them.
     */
    fun destroy() {
        endSession()
        JniStreamingClient.Instance.removeListener(streamingClientListener)
        JniMeetingClient.Instance.removeListener(meetingClientListener)
        JniMeetingClient.Instance.removeSessionControllerListener(sessionControllerListener)
        JniMeetingClient.Instance.removeVideoControllerListener(videoControllerListener)
        JniMeetingClient.Instance.removeVoiceControllerListener(voiceControllerListener)
        JniMeetingClient.Instance.removeAttendeeControllerListener(attendeeControllerListener)
    }

    override fun startSession(params: SessionStartParams) {
        val streamingParams = JniStreamingParams.Builder()
            .setUrl(params.url)
            .setAppId(params.appId)
            .setLiveSID(params.liveSID)
            .setName(params.name)
            .setJwt(params.jwt)
            .build()

        // Stays empty when params.post is null; otherwise it carries the post's id, author
        // username, title and medium picture under the standard media metadata keys.
        val metadata = Bundle()
        params.post?.apply {
            metadata.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
            metadata.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, user.username)
            metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
            metadata.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, picture.medium)
        }

        JniStreamingClient.Instance
            .createAndStart(
                context,
                streamingParams,
                metadata
            )
    }

    override fun endSession() {
        JniStreamingClient.Instance.stopAndDestroy()
        JniMeetingClient.Instance.stopMeetingAndDestroy()
    }

    override fun hasSession(): Boolean {
        return JniStreamingClient.Instance.get(JniStreamingClient.STATE_MASK_ACTIVE) != null
    }

    /**
     * Without the record-audio permission the call is silently not started and no state change is
     * published.
     */
    override fun startCall(params: SessionCallParams) {
        val isMicPermissionGranted = PermissionsController.isRecordAudioGranted(context)
        if (isMicPermissionGranted) {
            doStartCall(params)
        }
    }

    private fun doStartCall(params: SessionCallParams) {
        // Stored before the meeting exists so a later updateCustomName can apply it.
        callingName = params.name

        // Attributes
        val attributes = MeetingAttributes()
        // Attendees.
        attributes.putAttribute(MeetingAttributes.ShowAttendeesAttribute(false))
        // Attendee announcements.
        attributes.putAttribute(MeetingAttributes.AnnounceAttendeesCountAttribute(false))
        attributes.putAttribute(MeetingAttributes.EntryTonesAttribute(false))
        attributes.putAttribute(MeetingAttributes.ExitTonesAttribute(false))
        attributes.putAttribute(MeetingAttributes.AskJobCodeAttribute(false))
        // Recording.
        attributes.putAttribute(MeetingAttributes.RecordingAttribute(0))
        attributes.putAttribute(MeetingAttributes.StartWaitAttribute(0))
        attributes.putAttribute(MeetingAttributes.StopWaitAttribute(0))
        // Settings
        val settings = MeetingSettings()
        settings.attendeeName = ""
        settings.enabledMedia = -1
        settings.setVoiceNs(false)
        settings.setVoiceAgc(true)
        settings.setVoiceEc(1)
        val meetingParams = JniMeetingParams.Builder()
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

        // Results arrive asynchronously through meetingClientListener and the controller listeners
        // rather than as a return value.
        JniMeetingClient.Instance.createAndStartMeeting(context, meetingParams)
    }

    override fun endCall() {
        JniMeetingClient.Instance.stopMeetingAndDestroy()
    }

    override fun updateName(name: String) {
        callingName = name
        updateCustomName()
    }

    /**
     * Does nothing while there is no active meeting client; the meeting state callback calls it
     * again later.
     */
    private fun updateCustomName() {
        JniMeetingClient.Instance.getForActiveState()?.apply {
            val sessionId = jniSessionController.clientSessionId
            jniAttendeeController.setCustomName(sessionId, callingName)
        }
    }

    /**
     * Mute is tried first. When it does nothing, because the session is already muted or no action
     * was possible, unmute is tried. So a muted session is unmuted, and an unmuted one is muted.
     */
    override fun toggleMute() {
        if (!performMuteAction(true)) {
            performMuteAction(false)
        }
    }

    override fun unmute() {
        performMuteAction(false)
    }

    /**
     * Returns true only when a mute or unmute request was actually sent. It returns false without
     * an active meeting, without an audio session, when the state already matches, or when the
     * audio session belongs to this client and the microphone permission is missing.
     */
    private fun performMuteAction(mute: Boolean): Boolean {
        JniMeetingClient.Instance.getForActiveState()?.apply {
            val isMicPermissionGranted = PermissionsController.isRecordAudioGranted(context)
            val audioSession = JniAudioSession.get()
            val clientSessionId = jniSessionController.clientSessionId
            // The permission check is skipped when the audio session's id differs from the
            // client's own session id.
            if (audioSession != null &&
                (isMicPermissionGranted || audioSession.baseAttributes.mSessionId != clientSessionId)
            ) {
                if (mute && !audioSession.baseAttributes.mMuteActual) {
                    jniAttendeeController.mute(audioSession.baseAttributes.mSessionId)
                    return true
                }
                if (!mute && audioSession.baseAttributes.mMuteActual) {
                    jniAttendeeController.unmute(audioSession.baseAttributes.mSessionId)
                    return true
                }
            }
        }

        return false
    }

    private fun setVideoFeedEnabled() {
        JniMeetingClient.Instance.getForActiveState()?.apply {
            jniVideoController.setFeedEnabled(true)
        }
    }

    /**
     * Relies on SessionUpdateState equality so repeated callbacks with unchanged native state
     * publish nothing.
     */
    private fun dispatchSessionState() {
        val state = mapSessionState()
        if (sessionState != state) {
            sessionState = state
        }
    }

    private fun mapSessionState(): SessionUpdateState {
        val streamingClient =
            JniStreamingClient.Instance.get(JniStreamingClient.STATE_MASK_ANY)
        val meetingClient = JniMeetingClient.Instance.getForActiveState()
        val streamState = when (streamingClient?.state) {
            JniStreamingClient.STATE_IDLE -> StreamClientState.Idle
            JniStreamingClient.STATE_STARTING -> StreamClientState.Starting
            JniStreamingClient.STATE_ACTIVE -> StreamClientState.Active
            else -> StreamClientState.Idle
        }

        // A meeting counts only while streaming is also starting or active. Example: an active
        // meeting client with an idle stream yields Idle, Idle, MutedHost, Idle.
        val hasMeeting = meetingClient != null && streamState != StreamClientState.Idle
        val muteState =
            if (hasMeeting) getSessionMuteState(JniAudioSession.get()) else StreamMuteState.MutedHost

        // Subscription, bridge and bundle restrictions all report Idle, so callers cannot tell a
        // blocked voice channel from an unstarted one.
        val voiceState = if (hasMeeting) {
            val voiceState = meetingClient!!.jniVoiceController.state
            when (voiceState) {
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

        // Video is treated the same way: anything but STATE_ACTIVE, including not enabled, maps to
        // Idle.
        val videoState = if (hasMeeting) {
            val videoState = meetingClient!!.jniVideoController.state
            when (videoState) {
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

        return SessionUpdateState(streamState, voiceState, muteState, videoState)
    }

    /**
     * A null session is reported as host-muted. A muted session counts as host-muted when its
     * moderator mute type is nonzero, and as self-muted otherwise.
     */
    private fun getSessionMuteState(session: Session?): StreamMuteState {
        if (session == null) {
            return StreamMuteState.MutedHost
        }
        return if (!session.baseAttributes.mMuteActual) {
            StreamMuteState.Unmuted
        } else {
            if (session.baseAttributes.mMuteTypeModerator != 0) {
                StreamMuteState.MutedHost
            } else {
                StreamMuteState.MutedSelf
            }
        }
    }

    /**
     * Throws when kind or data is missing or data is not a JSON object. The onMessageReceived
     * caller catches and logs this.
     */
    private fun handleLiveNotification(json: JSONObject) {
        val kind = json.getString(ATTR_KIND)
        val data = json.getString(ATTR_DATA)

        if (KIND_STREAM_MESSAGE.equals(kind, true)) {
            val dataJson = JSONObject(data)
            val url = dataJson.optString(ATTR_URL)
            // The parsed number is reduced by one before the check. For example, 3 becomes 2 and
            // is delivered, 1 becomes 0 and is dropped, and a missing value becomes -2 and is
            // dropped.
            val message = dataJson.optInt(ATTR_MESSAGE, -1) - 1
            if (url.isNotEmpty() && message > 0) {
                val streamMessage = StreamMessage(url, message)
                listeners.forEach {
                    it.onStreamMessage(streamMessage)
                }
                this.streamMessage = streamMessage
            }
        } else {
            // Kinds other than the stream message are matched case-sensitively by
            // SessionNotification.parse. A null result is dropped.
            SessionNotification.parse(kind, data)?.let {
                listeners.forEach { listener ->
                    listener.onNotificationReceived(it)
                }
            }
        }
    }

    private val streamingClientListener =
        object : JniStreamingClient.InstanceListenerImpl() {
            override fun onJniStreamingClientCreated(jniClient: JniStreamingClient) {
                // A new streaming client clears the last remembered stream message, so none
                // carries over between streams.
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
                try {
                    val json = JSONObject(message)
                    handleLiveNotification(json)
                } catch (ex: Exception) {
                    Log.e("Failed to parse stream message: $message", ex)
                }
            }
        }

    private val meetingClientListener = object : JniMeetingClient.InstanceListenerImpl() {
        override fun onJniMeetingClientCreated(jniClient: JniMeetingClient) {
            // Gallery view is selected on every newly created meeting client before the state is
            // published.
            jniClient.jniVideoController.setGalleryView()
            dispatchSessionState()
        }

        override fun onJniMeetingClientDestroyed() {
            dispatchSessionState()
        }

        override fun onStateChanged(
            jniClient: JniMeetingClient,
            state: Int,
            flags: Int
        ) {
            dispatchSessionState()
            // The name is reapplied on each meeting state change. This takes effect once
            // getForActiveState returns the client.
            updateCustomName()
        }
    }

    private val sessionControllerListener = object : JniSessionController.ListenerImpl() {
        override fun onSessionEstablished(sessionId: Long) {
            dispatchSessionState()
        }

        override fun onSessionJoined() {
            // Ignore.
        }

        override fun onSessionEnded(callId: Int) {
            dispatchSessionState()
        }

        override fun onSessionTerminated(callId: Int, reason: String) {
            dispatchSessionState()
        }
    }

    private val videoControllerListener = object : JniVideoController.ListenerImpl() {
        override fun onStateChanged(state: Int, flags: Int) {
            // Active video whose feed the meeting did not disable gets its feed enabled
            if (state == JniVideoController.STATE_ACTIVE) {
                if ((flags and JniVideoController.STATE_FLAG_FEED_ENABLED) == 0) {
                    setVideoFeedEnabled()
                }
            }
            // Runs whether or not the feed was enabled above, so the published video state tracks
            // every controller change.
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
            // An idle voice controller tears down the whole meeting. The resulting destroy
            // callback then publishes the idle state again.
            if (state == JniVoiceController.STATE_IDLE) {
                JniMeetingClient.Instance.stopMeetingAndDestroy()
            }

            dispatchSessionState()
        }
    }

    private val attendeeControllerListener = object : JniAttendeeController.ListenerImpl() {
        override fun onAttendeeAfterAction(session: Session, action: Int, actionFlags: Int) {
            // Only base-attribute updates can change mute state. They are republished when they
            // concern this client's own attendee or when voice is active, and otherwise ignored.
            if (action == JniAttendeeController.ACTION_UPDATE_BASE_ATTRIBUTES) {
                val client = JniMeetingClient.Instance.getForActiveState()
                val isActiveVoice =
                    client != null && client.jniVoiceController.state == JniVoiceController.STATE_ACTIVE

                if ((actionFlags and JniAttendeeController.ACTION_FLAG_CLIENT_ATTENDEE) != 0 || isActiveVoice) {
                    dispatchSessionState()
                }
            }
        }
    }

    /**
     * Field names and the kind value expected in the JSON that the streaming client delivers
     * through onMessageReceived.
     */
    companion object {
        // Live notification attributes
        private const val ATTR_KIND = "kind"
        private const val ATTR_DATA = "data"
        private const val ATTR_URL = "url"
        private const val ATTR_MESSAGE = "message"

        // Live notification kinds
        private const val KIND_STREAM_MESSAGE = "STREAM_MESSAGE"
    }
}
