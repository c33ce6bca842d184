package com.telvovia.meetingclient.jni;

import android.Manifest;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.permissions.PermissionsController;
import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.meetingclient.jni.model.Session;

/**
 * Singleton that works out and applies mute state for the current audio session; every method
 * reads client state afresh on each call.
 */
public class JniMuteController {

    /** Client is audible */
    public static final int STATE_UNMUTED = 1;

    /** Client is not audible */
    public static final int STATE_MUTED = 0;

    /** Client is qa talking */
    public static final int STATE_QA = 2;

    /** Client waits for approval to talk in Q&A */
    public static final int STATE_QA_REQUEST = 3;

    /** State is applicable */
    public  static final int STATE_FLAG_APPLICABLE = 0x01;

    /** State is enabled */
    public  static final int STATE_FLAG_ENABLED = 0x02;

    private static final JniMuteController INSTANCE = new JniMuteController();

    private JniMuteController() {
    }

    @NonNull
    public static JniMuteController getInstance() {
        return INSTANCE;
    }

    /** @return (state, state_flags) */
    public long getCompoundState() {
        // Defaults returned when there is no client, the client is not in state 8, or there is no
        // audio session: muted with no flags.
        int state = STATE_MUTED;
        int stateFlags = 0;
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(24);
        if (jniClient != null) {
            // Check mic permission and voice controller state
            final boolean isMicPermissionGranted = PermissionsController.getInstance().isPermissionGranted(Manifest.permission.RECORD_AUDIO);
            // The mic counts as accessible only when the permission is granted and the top bit of
            // the voice controller flags is set.
            final boolean isMicAccessible = (isMicPermissionGranted && ((jniClient.getJniVoiceController().getStateFlags() & 0x80000000) != 0));

            // Only in client state 8
            if (jniClient.getState() == 8) {
                final Session audioSession = JniAudioSession.get();
                final long clientAttendeeSessionId = jniClient.getJniSessionController().getClientSessionId();
                final int listeningMode = jniClient.getJniSessionController().getGroupsListeningMode();
                if (audioSession != null) {
                    // State is applicable whenever an audio session exists
                    stateFlags |= JniMuteController.STATE_FLAG_APPLICABLE;
                    // Mic must be accessible unless the audio session is not the client's session, and the session must not be on hold
                    if ((isMicAccessible || (audioSession.getBaseAttributes().mSessionId != clientAttendeeSessionId)) && !audioSession.getBaseAttributes().mHoldActual) {
                        // In listening mode 3, non-moderators go through Q&A states instead of
                        // plain mute, unless they are already Q&A talking.
                        if (listeningMode == 3 && !jniClient.getJniSessionController().isModerator()) {
                            if (audioSession.getQaAttributes().mIsQaTalk) {
                                // If Q&A session is talking, mute state is applicable
                                state = audioSession.getBaseAttributes().mMuteActual ? STATE_MUTED : STATE_UNMUTED;
                                stateFlags |= JniMuteController.STATE_FLAG_ENABLED;
                            } else {
                                state = audioSession.getQaAttributes().mIsQaRequest ? STATE_QA_REQUEST : STATE_QA;
                                stateFlags |= JniMuteController.STATE_FLAG_ENABLED;
                            }
                        } else {
                            // Enabled stays clear when the session is muted and canUnmute refuses,
                            // so the control shows as muted but cannot be used.
                            state = audioSession.getBaseAttributes().mMuteActual ? STATE_MUTED : STATE_UNMUTED;
                            if (!audioSession.getBaseAttributes().mMuteActual || canUnmute(audioSession)) {
                                // Enabled if unmuted or unmuting is allowed
                                stateFlags |= JniMuteController.STATE_FLAG_ENABLED;
                            }
                        }
                    }
                }
            }
        }
        // State and flags are packed into one long; callers must decode with the matching
        // DoubleInt routine.
        return DoubleInt.encode(state, stateFlags);
    }

    public void toggleState() {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(24);
        if (jniClient != null) {
            final int appState = jniClient.getState();

            // Check mic permission and voice controller state
            final boolean isMicPermissionGranted = PermissionsController.getInstance().isPermissionGranted(Manifest.permission.RECORD_AUDIO);
            final boolean isMicAccessible = (isMicPermissionGranted && ((jniClient.getJniVoiceController().getStateFlags() & 0x80000000) != 0));

            // Only in client state 8
            if (appState == 8) {
                final Session audioSession = JniAudioSession.get();
                final long clientAttendeeSessionId = jniClient.getJniSessionController().getClientSessionId();
                final int listeningMode = jniClient.getJniSessionController().getGroupsListeningMode();
                if (audioSession != null) {
                    // Session must not be on hold, and mic must be accessible unless the audio session is not the client's session
                    if (!audioSession.getBaseAttributes().mHoldActual && (isMicAccessible || (audioSession.getBaseAttributes().mSessionId != clientAttendeeSessionId))) {
                        if (listeningMode == 3 && !jniClient.getJniSessionController().isModerator()) {
                            if (audioSession.getQaAttributes().mIsQaTalk) {
                                // If Q&A session is talking, mute/unmute it
                                toggleMute(audioSession);
                            } else {
                                // A pending request is withdrawn; a new one is sent only when bit
                                // 0 of the session media type is set.
                                if (audioSession.getQaAttributes().mIsQaRequest) {
                                    // Request is already pending, cancel qa request
                                    jniClient.getJniAttendeeController().qaRequest(audioSession.getBaseAttributes().mSessionId, false);
                                } else if ((audioSession.getBaseAttributes().mMediaType & 1) != 0) {
                                    jniClient.getJniAttendeeController().qaRequest(audioSession.getBaseAttributes().mSessionId, true);
                                }
                            }
                        } else {
                            toggleMute(audioSession);
                        }
                    }
                }
            }
        }
    }

    public boolean canMute(final Session session) {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(8);
        if ((jniClient != null) && (session != null)) {
            final boolean isModerator = jniClient.getJniSessionController().isModerator();
            final boolean isClientAttendeeSession = jniClient.getJniSessionController().isClientAttendeeSession(session);
            // Sub-conference number 0 is the main conference.
            final boolean isMainConference = (session.getSubConfAttributes().mSubConfNumber == 0);

            // Client's own session can always be muted
            if (isClientAttendeeSession) {
                return true;
            }

            // Others are only mutable/unmutable for moderator in main conference
            if (isMainConference) {
                // Clients can be muted if moderator
                return isModerator;
            }
        }
        return false;
    }

    public boolean canUnmute(final Session session) {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(8);
        if ((jniClient != null) && (session != null)) {
            final boolean moderatorMuteSet = session.getBaseAttributes().mMuteTypeModerator != 0;
            final boolean moderatorStrictMuteSet = session.getBaseAttributes().mMuteTypeModerator == 1;
            final boolean qaStrictMuteSet = session.getBaseAttributes().mMuteTypeQa == 1;
            final boolean isModerator = jniClient.getJniSessionController().isModerator();
            final boolean isClientAttendeeSession = jniClient.getJniSessionController().isClientAttendeeSession(session);
            final boolean isMainConference = (session.getSubConfAttributes().mSubConfNumber == 0);

            // Client's own session, unless strictly muted by a moderator or by Q&A in the main conference
            if (isClientAttendeeSession) {
                // Moderators can always unmute themselves. Others are blocked by a strict
                // moderator mute anywhere, and by a strict Q&A mute only in the main conference.
                return isModerator || (!moderatorStrictMuteSet && (!qaStrictMuteSet || !isMainConference));
            }

            // Others are only mutable/unmutable for moderator in main conference
            if (isMainConference) {
                // Clients can be unmuted if moderator and moderator mute set
                return isModerator && moderatorMuteSet;
            }
        }
        return false;
    }

    public void mute(final Session session) {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(8);
        // The permission check repeats here, so calling mute directly cannot skip canMute.
        if ((jniClient != null) && (session != null) && canMute(session)) {
            final long sessionId = session.getBaseAttributes().mSessionId;
            if (jniClient.getJniSessionController().isClientAttendeeSession(session)) {
                // Self mute
                jniClient.getJniAttendeeController().selfMute();
            } else {
                // Moderator mute
                jniClient.getJniAttendeeController().mute(sessionId);
            }
        }
    }

    public void unmute(final Session session) {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.get(8);
        if ((jniClient != null) && (session != null) && canUnmute(session)) {
            final long sessionId = session.getBaseAttributes().mSessionId;
            if (jniClient.getJniSessionController().isClientAttendeeSession(session)) {
                // Self unmute
                jniClient.getJniAttendeeController().selfUnmute();
            } else {
                // Moderator unmute
                jniClient.getJniAttendeeController().unmute(sessionId);
            }
        }
    }

    public void toggleMute(final Session session) {
        if (session != null) {
            // The direction comes from the actual mute state, so a toggle on stale data acts on
            // that state, not on what the screen shows.
            if (!session.getBaseAttributes().mMuteActual) {
                mute(session);
            } else {
                unmute(session);
            }
        }
    }

}
