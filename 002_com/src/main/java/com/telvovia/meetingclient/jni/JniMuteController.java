/*
 * Singleton that computes and drives the client's microphone button in a meeting.
 * getCompoundState() combines the active client, mic permission and accessibility, hold, Q&A
 * listening mode and moderator role into one state plus APPLICABLE and ENABLED flags, and
 * toggleState() passes the same gates to mute, unmute, or raise or withdraw a Q&A request. mute()
 * and unmute() check canMute() or canUnmute() before calling the attendee controller, then record
 * an optimistic mPendingMute that the state and toggles prefer over the reported value. That
 * pending value is cleared when a client-session update reports a matching self-mute, or by a
 * 3-second Handler timeout.
 */
package com.telvovia.meetingclient.jni;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.permissions.PermissionsController;
import com.telvovia.commonlib.utils.DoubleInt;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.meetingclient.jni.model.Session;
import com.telvovia.meetingclient.jni.model.SessionSubConfAttributes;

public class JniMuteController {

    public static final int STATE_MUTED = 0;
    public static final int STATE_UNMUTED = 1;
    public static final int STATE_QA = 2;
    public static final int STATE_QA_REQUEST = 3;

    public static final int STATE_FLAG_APPLICABLE = 1;
    public static final int STATE_FLAG_ENABLED = 2;

    /**
     * How long an unconfirmed mute or unmute request is shown before the display falls back to the
     * reported state.
     */
    private static final int PENDING_MUTE_RESET_DELAY = 3000; // 3 sec

    private static final Log.Logger LOGGER = new Log.Logger(JniMuteController.class);
    /**
     * Declared after LOGGER, so the logger is already set when this constructor runs during class
     * initialization.
     */
    private static final JniMuteController INSTANCE = new JniMuteController();

    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class,
     * and the reset runnable runs on that thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Null means no request is in flight. true or false is the last requested mute, shown ahead of
     * mMuteActual until it is confirmed or times out.
     */
    private Boolean mPendingMute = null;

    @NonNull
    public static JniMuteController getInstance() {
        return INSTANCE;
    }

    private JniMuteController() {
        // Instance field initializers run before this body, so the listener field is already built
        // when it is registered here.
        JniMeetingClient.Instance.addAttendeeControllerListener(mJniAttendeeControllerListener);
    }

    /**
     * Starts as MUTED with no flags, and that is what is returned outside a meeting or without an
     * audio session. The state and flags are packed into one long by DoubleInt.encode.
     */
    public long getCompoundState() {
        int state = STATE_MUTED;
        int stateFlags = 0;
        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForActiveState();
        if (jniClient != null) {
            final boolean isMicPermissionGranted = PermissionsController.getInstance().isPermissionGranted("android.permission.RECORD_AUDIO");
            final boolean isMicAccessible = isMicPermissionGranted && ((jniClient.getJniVoiceController().getStateFlags() & JniVoiceController.STATE_FLAG_MIC_ACCESSIBLE) != 0);
            if (jniClient.getState() == JniMeetingClient.STATE_MEETING) {
                final Session session = JniAudioSession.get();
                final long clientSessionId = jniClient.getJniSessionController().getClientSessionId();
                final int listeningMode = jniClient.getJniSessionController().getGroupsListeningMode();
                if (session != null) {
                    // The button acts only when the session is not on hold and either the mic is
                    // usable or the audio session's id differs from the client session id.
                    // Otherwise it stays MUTED without ENABLED.
                    if ((isMicAccessible || (session.getBaseAttributes().mSessionId != clientSessionId)) && !session.getBaseAttributes().mHoldActual) {
                        // Non-moderators in Q&A listening mode may speak only once talk is
                        // granted. Until then the button shows QA or QA_REQUEST and stays enabled,
                        // so a request can be raised or withdrawn.
                        if (listeningMode == JniSessionController.LISTENING_MODE_QA && !jniClient.getJniSessionController().isModerator()) {
                            if (session.getQaAttributes().mIsQaTalk) {
                                // A pending request takes precedence over the reported
                                // mMuteActual, so the button flips as soon as it is tapped.
                                state = (mPendingMute != null ? (mPendingMute ? STATE_MUTED : STATE_UNMUTED) : (session.getBaseAttributes().mMuteActual ? STATE_MUTED : STATE_UNMUTED));
                            } else {
                                state = (session.getQaAttributes().mIsQaRequest ? STATE_QA_REQUEST : STATE_QA);
                            }
                            stateFlags |= STATE_FLAG_ENABLED;
                        } else {
                            state = (mPendingMute != null ? (mPendingMute ? STATE_MUTED : STATE_UNMUTED) : (session.getBaseAttributes().mMuteActual ? STATE_MUTED : STATE_UNMUTED));
                            // An unmuted button is always enabled. A muted one is enabled only if
                            // canUnmute allows it; e.g. a non-moderator under strict moderator
                            // mute gets MUTED without ENABLED.
                            if (state != STATE_MUTED || canUnmute(session)) {
                                stateFlags |= STATE_FLAG_ENABLED;
                            }
                        }
                    }
                    // APPLICABLE marks that an audio session exists, even when the gates above
                    // left the button disabled.
                    stateFlags |= STATE_FLAG_APPLICABLE;
                }
            }
        }
        return DoubleInt.encode(state, stateFlags);
    }

    public void toggleState() {
        final JniMeetingClient jniClient = JniMeetingClient.Instance.getForActiveState();
        if (jniClient != null) {
            final int state = jniClient.getState();
            final boolean isMicPermissionGranted = PermissionsController.getInstance().isPermissionGranted("android.permission.RECORD_AUDIO");
            final boolean isMicAccessible = isMicPermissionGranted && ((jniClient.getJniVoiceController().getStateFlags() & JniVoiceController.STATE_FLAG_MIC_ACCESSIBLE) != 0);
            if (state == JniMeetingClient.STATE_MEETING) {
                final Session session = JniAudioSession.get();
                final long clientSessionId = jniClient.getJniSessionController().getClientSessionId();
                final int listeningMode = jniClient.getJniSessionController().getGroupsListeningMode();
                // Mirrors the gates in getCompoundState; a call that fails them does nothing.
                if (session != null && !session.getBaseAttributes().mHoldActual && (isMicAccessible || (session.getBaseAttributes().mSessionId != clientSessionId))) {
                    if (listeningMode == JniSessionController.LISTENING_MODE_QA && !jniClient.getJniSessionController().isModerator()) {
                        if (session.getQaAttributes().mIsQaTalk) {
                            toggleMute(session);
                        } else {
                            // An open Q&A request is withdrawn. A new one is raised only if the
                            // session's media type includes audio.
                            if (session.getQaAttributes().mIsQaRequest) {
                                jniClient.getJniAttendeeController().qaRequest(session.getBaseAttributes().mSessionId, false);
                            } else {
                                if ((session.getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_AUDIO) != 0) {
                                    jniClient.getJniAttendeeController().qaRequest(session.getBaseAttributes().mSessionId, true);
                                }
                            }
                        }
                    } else {
                        toggleMute(session);
                    }
                }
            }
        }
    }

    /**
     * Only the client's own attendee session, or any main sub-conference session when the user is
     * a moderator, can be muted. Other sessions, and calls without a meeting-state client, return
     * false.
     */
    public boolean canMute(Session session) {
        final JniMeetingClient client = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (client != null && session != null) {
            final boolean isModerator = client.getJniSessionController().isModerator();
            final boolean isClientAttendeeSession = client.getJniSessionController().isClientAttendeeSession(session);
            final boolean isMainSubConference = session.getSubConfAttributes().mSubConfNumber == SessionSubConfAttributes.MAIN_SUB_CONFERENCE_NUMBER;

            // Client session - always can mute
            if (isClientAttendeeSession) {
                return true;
            }

            // Main sub-conference
            if (isMainSubConference) {

                // Can mute main-conference attendee only if user is a moderator
                return isModerator;
            }
        }
        return false;
    }

    public boolean canUnmute(Session session) {
        final JniMeetingClient client = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        if (client != null && session != null) {
            // Any moderator mute type other than MUTE_TYPE_FALSE counts as set, whether strict or
            // not.
            final boolean moderatorMuteSet = (session.getBaseAttributes().mMuteTypeModerator != JniApi.MUTE_TYPE_FALSE);
            final boolean moderatorMuteStrict = (session.getBaseAttributes().mMuteTypeModerator == JniApi.MUTE_TYPE_STRICT);
            final boolean qaMuteStrict = (session.getBaseAttributes().mMuteTypeQa == JniApi.MUTE_TYPE_STRICT);
            final boolean isModerator = client.getJniSessionController().isModerator();
            final boolean isClientAttendeeSession = client.getJniSessionController().isClientAttendeeSession(session);
            final boolean isMainSubConference = session.getSubConfAttributes().mSubConfNumber == SessionSubConfAttributes.MAIN_SUB_CONFERENCE_NUMBER;

            // Client session - unless user is a moderator, cannot be unmuted if strict moderator mute is set
            // or if strict QA mute is set while in main sub-conference
            if (isClientAttendeeSession) {
                // E.g. a non-moderator with strict QA mute in a non-main sub-conference may
                // unmute, but the same user in the main sub-conference may not.
                return (isModerator || (!moderatorMuteStrict && (!qaMuteStrict || !isMainSubConference)));
            }

            // Main sub-conference
            if (isMainSubConference) {

                // Can unmute main-conference attendee only if user is a moderator and attendee is muted by moderator
                return isModerator && moderatorMuteSet;
            }
        }
        return false;
    }

    public void mute(Session session) {
        final JniMeetingClient client = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        // sessionId is null unless both a meeting-state client and a session exist, which also
        // guards the client dereference below.
        final Long sessionId = client != null && session != null ? session.getBaseAttributes().mSessionId : null;
        LOGGER.i("Mute requested for session: " + sessionId);
        if (sessionId != null && canMute(session)) {
            LOGGER.i("Mute accepted for session: " + sessionId);
            // The client's own session is muted through selfMute; any other session is muted by
            // its session id.
            if (client.getJniSessionController().isClientAttendeeSession(session)) {
                client.getJniAttendeeController().selfMute();
            } else {
                client.getJniAttendeeController().mute(sessionId);
            }
            // The request is recorded as pending with notify, so listeners re-read the state
            // before the server confirms.
            setPendingMute(true, true);
        } else {
            LOGGER.i("Mute rejected for session: " + sessionId);
        }
    }

    public void unmute(Session session) {
        final JniMeetingClient client = JniMeetingClient.Instance.getForState(JniMeetingClient.STATE_MEETING);
        final Long sessionId = client != null && session != null ? session.getBaseAttributes().mSessionId : null;
        LOGGER.i("Unmute requested for session: " + sessionId);
        if (sessionId != null && canUnmute(session)) {
            LOGGER.i("Unmute accepted for session: " + sessionId);
            if (client.getJniSessionController().isClientAttendeeSession(session)) {
                client.getJniAttendeeController().selfUnmute();
            } else {
                client.getJniAttendeeController().unmute(sessionId);
            }
            // As in mute(): pending false is shown until it is confirmed or times out.
            setPendingMute(false, true);
        } else {
            LOGGER.i("Unmute rejected for session: " + sessionId);
        }
    }

    public void toggleMute(Session session) {
        if (session != null) {
            // The pending value is read first, so two quick taps mute and then unmute instead of
            // sending the same request twice.
            final boolean isMuted = (mPendingMute != null ? mPendingMute : session.getBaseAttributes().mMuteActual);
            if (!isMuted) {
                mute(session);
            } else {
                unmute(session);
            }
        }
    }

    private void setPendingMute(Boolean mute, boolean notify) {
        // Only a change has any effect; repeating the current value neither notifies again nor
        // restarts the timer.
        if (mPendingMute != mute) {
            mPendingMute = mute;
            LOGGER.i("Pending mute updated: " + mPendingMute);
            if (notify) {
                // Uses the current client in any state and fires an UPDATE_BASE_ATTRIBUTES action
                // on the client session, so listeners refresh. With no client session, nothing is
                // sent.
                final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
                final Session clientSession = jniClient != null ? jniClient.getJniSessionController().getClientSession() : null;
                if (clientSession != null) {
                    jniClient.getJniAttendeeController().notifyListenersOnAttendeeAction(clientSession, JniAttendeeController.ACTION_UPDATE_BASE_ATTRIBUTES);
                }
            }
            // Clearing to null does not cancel a posted reset. When that reset fires later, it
            // finds null and does nothing.
            if (mPendingMute != null) {
                scheduleMuteReset();
            }
        }
    }

    private void scheduleMuteReset() {
        // Removing first restarts the 3-second window on each new request instead of stacking
        // resets.
        mHandler.removeCallbacks(mMuteResetRunnable);
        if (mPendingMute != null) {
            mHandler.postDelayed(mMuteResetRunnable, PENDING_MUTE_RESET_DELAY);
        }
    }

    private final JniAttendeeController.Listener mJniAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {
        @Override
        public void onAttendeeBeforeAction(Session attendeeSession, int action, int actionFlags) {

            // Only actions 0 and 2 with actionFlags bit 1 are checked. The pending value is cleared,
            // without notifying, once mMuteTypeSelf matches the request.
            if ((action == JniAttendeeController.ACTION_JOIN || action == JniAttendeeController.ACTION_UPDATE_BASE_ATTRIBUTES) && (actionFlags & JniAttendeeController.ACTION_FLAG_CLIENT_SESSION) != 0) {
                // Only MUTE_TYPE_STRICT counts as muted here, so any other self-mute type matches
                // a pending false.
                final boolean sessionMuted = attendeeSession.getBaseAttributes().mMuteTypeSelf == JniApi.MUTE_TYPE_STRICT;

                LOGGER.i("Client session updated: " + sessionMuted + "/" + mPendingMute);

                // Reset pending mute state if state is actual
                if (mPendingMute != null && mPendingMute == sessionMuted) {
                    setPendingMute(null, false);
                }
            }
        }
    };

    private final Runnable mMuteResetRunnable = new Runnable() {
        @Override
        public void run() {
            LOGGER.i("Pending mute timeout");
            // Stops waiting for confirmation and notifies, so the button falls back to
            // mMuteActual.
            setPendingMute(null, true);
        }
    };
}
