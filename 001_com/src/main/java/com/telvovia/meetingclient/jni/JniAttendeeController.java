/*
 * Connects attendee events from native code to the app's Java listeners, and turns the app's
 * attendee operations into native calls. The jniOn callbacks post runnables to mHandler. Each
 * runnable finds the stored Session, works on the copy returned by getTransientCopy, returns early
 * when nothing changed, and otherwise passes the copy to addSession, updateSession or
 * removeSession. Those methods update the shared Attendees model and notify weakly held listeners
 * with an action type and a bit mask of flags. Active speaker levels are batched: a lock-guarded
 * pair of lists collects them and one handler message drains them. Outbound operations map an
 * attendee id to its sessions and call a native method for each one.
 */
package com.telvovia.meetingclient.jni;

import android.os.Message;

import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.IntArrayList;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.LongArrayList;
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.Attendees;
import com.telvovia.meetingclient.jni.model.Session;
import com.telvovia.meetingclient.jni.model.SessionActiveSpeakerAttributes;
import com.telvovia.meetingclient.jni.model.SessionBaseAttributes;
import com.telvovia.meetingclient.jni.model.SessionQaAttributes;
import com.telvovia.meetingclient.jni.model.SessionSubConfAttributes;

import java.lang.ref.WeakReference;

/**
 * Uses getJniObjectPtr, getJniClient, isInitialized and bind from JniController. The attendee
 * model, the listener set and the active speaker buffers belong to this class alone and are
 * emptied or dropped in destroy.
 */
public class JniAttendeeController extends JniController {
    /** Attendee changed actions. */
    public static final int ACTION_JOIN = 0;
    /**
     * The action values count up from ACTION_JOIN, so ACTION_DROP is 1 and
     * ACTION_UPDATE_SUB_CONFERENCE_ATTRIBUTES is 5. Each onAttendeeAction call carries exactly one
     * of them as its actionType.
     */
    public static final int ACTION_DROP = ACTION_JOIN + 1;
    public static final int ACTION_UPDATE_BASE_ATTRIBUTES = ACTION_DROP + 1;
    public static final int ACTION_UPDATE_QA_ATTRIBUTES = ACTION_UPDATE_BASE_ATTRIBUTES + 1;
    public static final int ACTION_UPDATE_ACTIVE_SPEAKER_ATTRIBUTES = ACTION_UPDATE_QA_ATTRIBUTES + 1;
    public static final int ACTION_UPDATE_SUB_CONFERENCE_ATTRIBUTES = ACTION_UPDATE_ACTIVE_SPEAKER_ATTRIBUTES + 1;

    /** Bit mask flags that are values of the ACTION_FLAG_.. type. */
    public static final int ACTION_FLAG_CLIENT_SESSION = 1 << 0;
    /**
     * Each flag is a separate bit, so several can be combined with OR. For example, a session that
     * is the client's own session and also the video presenter session gives 1 | 16 = 17.
     */
    public static final int ACTION_FLAG_CLIENT_ATTENDEE = 1 << 1;
    public static final int ACTION_FLAG_SCREEN_SHARING_PRESENTER_SESSION = 1 << 2;
    public static final int ACTION_FLAG_SCREEN_SHARING_PRESENTER_ATTENDEE = 1 << 3;
    public static final int ACTION_FLAG_VIDEO_PRESENTER_SESSION = 1 << 4;
    public static final int ACTION_FLAG_VIDEO_PRESENTER_ATTENDEE = 1 << 5;

    /**
     * The only message code that Handler.handleMessage accepts; any other code reaches
     * Assert.ASSERT.
     */
    private static final int MSG_ACTIVE_SPEAKERS_UPDATED = 1;


    /**
     * Gives empty bodies for every Listener callback, so a subclass overrides only the callbacks
     * it needs.
     */
    public static class ListenerImpl implements Listener {
        @Override
        public void onAttendeeAction(Session session, int actionType, int actionFlags) {
        }
        @Override
        public void onAttendeeLobbyAdmitted(Session session) {
        }
        @Override
        public void onAttendeeLobbyRejected(Session session) {
        }
    	@Override 
        public void onActiveSpeakerUpdated(long sessionId) {
        }    	
    }

    public interface Listener {
        /**
         * actionType is one of the ACTION_ values and actionFlags is an OR of ACTION_FLAG_ bits
         * computed for this session.
         */
        void onAttendeeAction(Session session, int actionType, int actionFlags);
        void onAttendeeLobbyAdmitted(Session session);
        void onAttendeeLobbyRejected(Session session);
        /**
         * Called only when the active speaker id differs from the last one stored in
         * mActiveSpeakerSessionsId.
         */
        void onActiveSpeakerUpdated(long sessionId);
    }

    /**
     * Guards mActiveSpeakerSessions, mActiveSpeakerLevels and mIsActiveSpeakersUpdateScheduled.
     * jniOnAttendeeActiveSpeakerLevelUpdated writes them directly, without posting, and
     * handleActiveSpeakersUpdate drains them, so both sides must hold this lock.
     */
    private final Object mLock = new Object();
    /**
     * Runs the posted runnables and the batched active speaker message. Because it holds the
     * controller only weakly, it does not keep a destroyed controller alive.
     */
    private final Handler mHandler;
    /**
     * Changed only by addSession, updateSession and removeSession, each of which is reached from
     * code run by mHandler. getAttendees hands out this same object, so readers see the changes
     * directly.
     */
    private final Attendees mAttendees = new Attendees();
    /**
     * Stores WeakReferences, so a listener with no other strong reference can be collected. Every
     * notification loop skips references that have been cleared.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    /**
     * Pending level reports held as parallel lists: entry i of the sessions matches entry i of the
     * levels. Both are appended together under mLock, so their sizes stay equal.
     */
    private final LongArrayList mActiveSpeakerSessions = new LongArrayList();
    private final IntArrayList mActiveSpeakerLevels = new IntArrayList();

    /**
     * Receive a copy of the pending lists, so that the model update and the listener calls run
     * after mLock is released. Only handleActiveSpeakersUpdate reads or writes them.
     */
    private final LongArrayList mActiveSpeakerSessionsSnapshot = new LongArrayList();
    private final IntArrayList mActiveSpeakerLevelsSnapshot = new IntArrayList();
    /**
     * Stays 0 until the first active speaker change arrives. After that, it holds the last id that
     * was reported to listeners.
     */
    private long mActiveSpeakerSessionsId = 0;

    /**
     * True while a MSG_ACTIVE_SPEAKERS_UPDATED message is queued. Any number of level reports that
     * arrive before the handler runs therefore share one message.
     */
    private boolean mIsActiveSpeakersUpdateScheduled = false;


    /** Constructors */
    public JniAttendeeController(JniMeetingClient jniMeetingClient) {
        // The Handler is created after super returns, and it only stores a weak reference to this
        // controller.
        super(jniMeetingClient);

        mHandler = new Handler(this);
    }

    /** Destroys the instance */
    public void destroy() {
        // Empties the model and the listener set before the handler is destroyed and bind(0) is
        // called. After this, findAttendeeById and the operations that depend on it find no
        // attendee.
        mAttendees.clear();
        mListeners.clear();


        mHandler.destroy();
        bind(0);
    }

    /** Listeners */

    public void addListener(Listener listener) {
        // Because mListeners holds weak references, the caller must keep its own strong reference
        // to the listener, or the listener may stop receiving callbacks.
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /** Attendees */

    public Attendees getAttendees() {
        // Returns the live model itself, not a copy.
        return mAttendees;
    }

    public Attendee findAttendeeById(long attendeeId) {
        // May return null. Every caller in this class checks for null and then does nothing.
        return mAttendees.findAttendeeById(attendeeId);
    }

    public long getActiveSpeakerSessionId() {
        // Returns 0 if no active speaker change has been received yet.
        return mActiveSpeakerSessionsId;
    }

    /** Operations */

    // Set caller identity data (Caller Name and Caller Identifier)
    public void setIdentityForAttendee(long attendeeId, String callerName, String callerIdentifier) {
        // An unknown attendee id sends nothing. Otherwise one native call is made per session; for
        // example, an attendee with sessions 7 and 9 causes two jniSetIdentity calls.
        Attendee attendee = mAttendees.findAttendeeById(attendeeId);
        if (attendee == null) {
            return;
        }

        for (int i = 0; i < attendee.getSessionsCount(); ++i) {
            Session session = attendee.getSessionAt(i);
            long sessionId = session.getBaseAttributes().mSessionId;
            setIdentityForSession(sessionId, callerName, callerIdentifier);
        }
    }

    public void setIdentityForSession(long sessionId, String callerName, String callerIdentifier) {
        // Passes the session id straight to native code with no lookup in mAttendees, so an
        // unknown id is not filtered out here.
        jniSetIdentity(getJniObjectPtr(), sessionId, callerName, callerIdentifier);
    }

    // Request the role for every session of the attendee
    public void requestRoleForAttendee(long attendeeId, int requestedRole) {
        // Same fan-out as setIdentityForAttendee: the requested role goes to every session of the
        // attendee, and an unknown id does nothing.
        Attendee attendee = mAttendees.findAttendeeById(attendeeId);
        if (attendee == null) {
            return;
        }

        for (int i = 0; i < attendee.getSessionsCount(); ++i) {
            Session session = attendee.getSessionAt(i);
            long sessionId = session.getBaseAttributes().mSessionId;
            requestRoleForSession(sessionId, requestedRole);
        }
    }

    public void requestRoleForSession(long sessionId, int requestedRole) {
        jniRequestRole(getJniObjectPtr(), sessionId, requestedRole);
    }

    // Admit in lobby
    public void lobbyAdmit(long attendeeId) {
        // Leaves mIsInLobby unchanged in the model. The flag is cleared only when
        // jniOnAttendeeLobbyAdmitted later reports the admission.
        Attendee attendee = mAttendees.findAttendeeById(attendeeId);
        if (attendee == null) {
            return;
        }

        for (int i = 0; i < attendee.getSessionsCount(); ++i) {
            com.telvovia.meetingclient.jni.model.Session session = attendee.getSessionAt(i);
            long sessionId = session.getBaseAttributes().mSessionId;

            jniLobbyAdmit(getJniObjectPtr(), sessionId);
        }
    }

    // Deny in lobby
    public void lobbyDeny(long attendeeId) {
        // The model is not changed here. A rejection reaches listeners only through
        // jniOnAttendeeLobbyRejected.
        Attendee attendee = mAttendees.findAttendeeById(attendeeId);
        if (attendee == null) {
            return;
        }

        for (int i = 0; i < attendee.getSessionsCount(); ++i) {
            com.telvovia.meetingclient.jni.model.Session session = attendee.getSessionAt(i);
            long sessionId = session.getBaseAttributes().mSessionId;

            jniLobbyDeny(getJniObjectPtr(), sessionId);
        }
    }

    // Move attendee to mainSubconference
    public void moveToMainSubConference(long attendeeId) {
        // Sends jniLeaveSubConference for every session. The stored subconference number changes
        // only when jniOnAttendeeSubConferenceChanged arrives.
        Attendee attendee = mAttendees.findAttendeeById(attendeeId);
        if (attendee == null) {
            return;
        }

        for (int i = 0; i < attendee.getSessionsCount(); ++i) {
            com.telvovia.meetingclient.jni.model.Session session = attendee.getSessionAt(i);
            long sessionId = session.getBaseAttributes().mSessionId;

            jniLeaveSubConference(getJniObjectPtr(), sessionId);
        }
    }

    // Move attendee to the given subconference room
    public void moveToSubConference(long attendeeId, int subconferenceRoom) {
        // subconferenceRoom is passed through unchecked for each session of the attendee.
        Attendee attendee = mAttendees.findAttendeeById(attendeeId);
        if (attendee == null) {
            return;
        }

        for (int i = 0; i < attendee.getSessionsCount(); ++i) {
            com.telvovia.meetingclient.jni.model.Session session = attendee.getSessionAt(i);
            long sessionId = session.getBaseAttributes().mSessionId;

            jniEnterSubConference(getJniObjectPtr(), sessionId, subconferenceRoom);
        }
    }

    // Set custom name for session
    public void setCustomName(long sessionId, String customName) {
        // Like the other per-session operations below, this takes a session id directly and makes
        // no model lookup, and the resulting state comes back through the matching jniOn callback.
        jniSetCustomName(getJniObjectPtr(), sessionId, customName);
    }

    // Drop session
    public void drop(long sessionId) {
        // The session stays in mAttendees until jniOnAttendeeLeft reports it.
        // jniOnAttendeeDropFailed does nothing with its error code.
        jniDrop(getJniObjectPtr(), sessionId);
    }
    
    // Set QA allow talk flag for session
    public void qaAllowTalk(long sessionId, boolean flag) {
        // The stored mIsQaTalk changes only when jniOnAttendeeQATalkStateChanged arrives.
        jniQaAllowTalk(getJniObjectPtr(), sessionId, flag);
    }

    // Set QA request flag for session
    public void qaRequest(long sessionId, boolean flag) {
        // The stored mIsQaRequest changes only when jniOnAttendeeQARequestStateChanged arrives.
        jniQaRequest(getJniObjectPtr(), sessionId, flag);
    }

    // Put attendee on hold
    public void hold(long sessionId) {
        // The stored hold fields are updated only by jniOnAttendeeHoldStateChanged.
        jniHold(getJniObjectPtr(), sessionId);
    }

    // Take attendee from the hold
    public void unhold(long sessionId) {
        jniUnhold(getJniObjectPtr(), sessionId);
    }

    // Mute attendee
    public void mute(long sessionId) {
        // The stored mute fields are updated only by jniOnAttendeeMuteStateChanged.
        jniMute(getJniObjectPtr(), sessionId);
    }

    // Unmute attendee
    public void unmute(long sessionId) {
        jniUnmute(getJniObjectPtr(), sessionId);
    }

    // Own client mute
    public void selfMute() {
        // Takes no session id, only the controller pointer.
        jniSelfMute(getJniObjectPtr());
    }

    // Own client unmute
    public void selfUnmute() {
        jniSelfUnmute(getJniObjectPtr());
    }


    /** Private methods */

    private void addSession(Session session) {
        // Flags are computed once before the session enters the model and once after, and the two
        // results are combined. A bit that is true in either state therefore reaches the listener;
        // for example, if only the second check finds a screen sharing presenter session, the
        // result still has bit 4 set.
        int actionFlags = getAttendeeActionFlags(session, 0);
        mAttendees.addSession(session);
        actionFlags = getAttendeeActionFlags(session, actionFlags);
        notifyListenersOnAttendeeAction(session, ACTION_JOIN, actionFlags);
    }


    private void updateSession(Session session, int actionType) {
        // Flags start from the state before the change, and the switch adds the state after it, as
        // in addSession.
        int actionFlags = getAttendeeActionFlags(session, 0);
        switch (actionType) {
            case ACTION_UPDATE_BASE_ATTRIBUTES:
            case ACTION_UPDATE_QA_ATTRIBUTES:
            case ACTION_UPDATE_SUB_CONFERENCE_ATTRIBUTES:
                // Only these three action types change the model and notify listeners.
                mAttendees.updateSession(session);
                actionFlags = getAttendeeActionFlags(session, actionFlags);
                notifyListenersOnAttendeeAction(session, actionType, actionFlags);
                break;

            // Joins, drops and active speaker levels have their own paths: addSession,
            // removeSession and handleActiveSpeakersUpdate. Passing one of them here stores
            // nothing and notifies no one.
            case ACTION_JOIN:
            case ACTION_DROP:
            case ACTION_UPDATE_ACTIVE_SPEAKER_ATTRIBUTES:
                Assert.ASSERT();
                break;

            default:
                Assert.ASSERT();
                break;
        }
    }

    private void removeSession(Session session) {
        // The session object is still used after it has been removed, so listeners receive the
        // removed session's data together with flags that were true before or after removal.
        int actionFlags = getAttendeeActionFlags(session, 0);
        long sessionId = session.getBaseAttributes().mSessionId;
        mAttendees.removeSession(sessionId);
        actionFlags = getAttendeeActionFlags(session, actionFlags);
        notifyListenersOnAttendeeAction(session, ACTION_DROP, actionFlags);
    }


    /**
     * Only sets bits and never clears them, so passing an earlier result adds to it. For example,
     * an input of 1 (client session) for a video presenter attendee session returns 1 | 32 = 33.
     */
    private int getAttendeeActionFlags(Session session, int actionFlags) {
        if (getJniClient().getJniSessionController().isClientSession(session)) {
            actionFlags |= ACTION_FLAG_CLIENT_SESSION;
        }
        if (getJniClient().getJniSessionController().isClientAttendeeSession(session)) {
            actionFlags |= ACTION_FLAG_CLIENT_ATTENDEE;
        }
        if (getJniClient().getJniScreenSharingController().isPresenterSession(session)) {
            actionFlags |= ACTION_FLAG_SCREEN_SHARING_PRESENTER_SESSION;
        }
        if (getJniClient().getJniScreenSharingController().isPresenterAttendeeSession(session)) {
            actionFlags |= ACTION_FLAG_SCREEN_SHARING_PRESENTER_ATTENDEE;
        }
        if (getJniClient().getJniVideoController().isPresenterSession(session)) {
            actionFlags |= ACTION_FLAG_VIDEO_PRESENTER_SESSION;
        }
        if (getJniClient().getJniVideoController().isPresenterAttendeeSession(session)) {
            actionFlags |= ACTION_FLAG_VIDEO_PRESENTER_ATTENDEE;
        }
        return actionFlags;
    }


    /**
     * Drains one batch of level reports. The scheduled flag is cleared under the lock before the
     * lists are copied, so a report that arrives after this point queues a new message instead of
     * waiting for the next one.
     */
    private void handleActiveSpeakersUpdate() {
        synchronized (mLock) {
            mIsActiveSpeakersUpdateScheduled = false;

            // Copying and then clearing the pending lists under the lock means each report is
            // applied once.
            mActiveSpeakerSessionsSnapshot.assign(mActiveSpeakerSessions);
            mActiveSpeakerLevelsSnapshot.assign(mActiveSpeakerLevels);

            mActiveSpeakerSessions.clear();
            mActiveSpeakerLevels.clear();
        }


        // Runs outside mLock, so listener code never blocks the level callback. Reports are
        // applied in arrival order, and a session that appears twice in one batch is updated and
        // notified twice.
        for (int i = 0; i < mActiveSpeakerSessionsSnapshot.size(); ++i) {
            final long sessionId = mActiveSpeakerSessionsSnapshot.get(i);
            final int level = mActiveSpeakerLevelsSnapshot.get(i);

            // Levels for sessions that are not in the model are skipped. For example, for a batch
            // of (12, 3) and (40, 7) where only session 12 exists, only session 12 receives level
            // 3.
            final Session session = mAttendees.findSessionBySessionId(sessionId);
            if (session == null) {
                continue;
            }

            session.getActiveSpeakerAttributes().update(level);

            // Flags are computed once here, because the model's session list is not changed by a
            // level update.
            notifyListenersOnAttendeeAction(session, ACTION_UPDATE_ACTIVE_SPEAKER_ATTRIBUTES, getAttendeeActionFlags(session, 0));
        }
    }


    private void notifyListenersOnAttendeeAction(Session session, int actionType, int actionFlags) {
        // Before initialization, or after the controller is unbound, events are dropped rather
        // than queued.
        if (!isInitialized()) {
            return;
        }
        for (WeakReference<Listener> weakRef : mListeners) {
            Listener listener = weakRef.get();
            if (listener != null) {
                listener.onAttendeeAction(session, actionType, actionFlags);
            }
        }
    }

    /** JNI methods */

    private native void jniSetIdentity(long jniControllerPtr, long sessionId, String callerName, String callerIdentifier);
    private native void jniRequestRole(long jniControllerPtr, long sessionId, int requestedRole);
    private native void jniLobbyAdmit(long jniControllerPtr, long sessionId);
    private native void jniLobbyDeny(long jniControllerPtr, long sessionId);
    private native void jniEnterSubConference(long jniControllerPtr, long sessionId, int subconferenceRoom);
    private native void jniLeaveSubConference(long jniControllerPtr, long sessionId);
    private native void jniSetCustomName(long jniControllerPtr, long sessionId, String  customName);
    private native void jniDrop(long jniControllerPtr, long sessionId);

    private native void jniQaAllowTalk(long jniControllerPtr, long sessionId, boolean flag);
    private native void jniQaRequest(long jniControllerPtr, long sessionId, boolean flag);

    private native void jniHold(long jniControllerPtr, long sessionId);
    private native void jniUnhold(long jniControllerPtr, long sessionId);

    private native void jniMute(long jniControllerPtr, long sessionId);
    private native void jniUnmute(long jniControllerPtr, long sessionId);

    private native void jniSelfMute(long jniControllerPtr);
    private native void jniSelfUnmute(long jniControllerPtr);


    /** JNI callbacks */

    private static class Handler extends JniHandler {
        /**
         * A weak reference, so a message still in the queue does not keep the controller alive. If
         * the controller has been collected, handleMessage returns without doing anything.
         */
        private final WeakReference<JniAttendeeController> mControllerRef;

        public Handler(JniAttendeeController controller) {
            super();

            mControllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            JniAttendeeController controller = mControllerRef.get();
            if (controller == null) {
                return;
            }

            switch (msg.what) {
                case MSG_ACTIVE_SPEAKERS_UPDATED:
                    // This is the only place that drains the active speaker buffers.
                    controller.handleActiveSpeakersUpdate();
                    break;

                default:
                    Assert.ASSERT();
                    break;
            }
        }
    }

    /**
     * The session is built and added inside the posted runnable, so the model is changed only by
     * mHandler. This code does not check for an existing session with the same id before
     * addSession.
     */
    private void jniOnAttendeeJoined(final long sessionId,
                                     final long subscriptionId,
                                     final String callerName,
                                     final boolean isCallerNameFromNetwork,
                                     final String callerIdentifier,
                                     final int mediaType,
                                     final int audioKey,
                                     final int clientType,
                                     final int roleType,
                                     final int extraRoleType,
                                     final int tags,
                                     final int muteTypeSelf,
                                     final int muteTypeModerator,
                                     final int muteTypeQa,
                                     final boolean muteActual,
                                     final boolean holdSelf,
                                     final boolean holdModerator,
                                     final boolean holdActual,
                                     final String calledNumber,
                                     final boolean isCameraAllowed,
                                     final int muteTypeReaction,
                                     final boolean isInLobby,
                                     final long messageCreationTime
    ) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final SessionBaseAttributes baseAttributes = new SessionBaseAttributes();
                // The QA, active speaker and subconference attributes start from their
                // constructors and are given only the session id.
                final SessionQaAttributes qaAttributes = new SessionQaAttributes(sessionId);
                final SessionActiveSpeakerAttributes activeSpeakerAttributes = new SessionActiveSpeakerAttributes(sessionId);
                final SessionSubConfAttributes subConferenceAttributes = new SessionSubConfAttributes(sessionId);

                baseAttributes.mSessionId = sessionId;
                baseAttributes.mSubscriptionId = subscriptionId;
                baseAttributes.mMediaType = mediaType;
                baseAttributes.mClientType = clientType;
                baseAttributes.mAudioKey = audioKey;
                baseAttributes.mRoleType = roleType;
                baseAttributes.mExtraRoleType = extraRoleType;
                baseAttributes.mTags = tags;

                baseAttributes.mMuteTypeSelf = muteTypeSelf;
                baseAttributes.mMuteTypeModerator = muteTypeModerator;
                baseAttributes.mMuteTypeQa = muteTypeQa;
                baseAttributes.mMuteActual = muteActual;

                baseAttributes.mHoldSelf = holdSelf;
                baseAttributes.mHoldModerator = holdModerator;
                baseAttributes.mHoldActual = holdActual;

                baseAttributes.mIsCameraAllowed = isCameraAllowed;
                // The value passed as muteTypeReaction is stored as the reaction type, which is
                // the same field that jniOnAttendeeReactionChanged compares and replaces.
                baseAttributes.mReactionType = muteTypeReaction;
                baseAttributes.mIsInLobby = isInLobby;
                baseAttributes.mCreationTime = messageCreationTime;

                baseAttributes.mCalledNumber = calledNumber;
                baseAttributes.mCallerIdentifier = callerIdentifier;
                // The caller name is stored as the custom name, together with its network flag, so
                // jniOnAttendeeCustomNameChanged later compares against this value.
                baseAttributes.mCustomName = callerName;
                // Both gains start at zero for every joined session.
                baseAttributes.mGainRx = 0;
                baseAttributes.mGainTx = 0;

                baseAttributes.mIsCustomNameFromNetwork = isCallerNameFromNetwork;


                final Session session = new Session(baseAttributes, qaAttributes, activeSpeakerAttributes, subConferenceAttributes);
                addSession(session);
            }
        });
    }



    /**
     * Feeds made-up level reports into jniOnAttendeeActiveSpeakerLevelUpdated. Math.random() *
     * 50.0 cast to int gives session ids 0 to 49, and the level is 0 to 14. It reposts itself
     * every 30 ms, so once posted it keeps running until it is removed from mHandler.
     */
    private final Runnable mActiveSpeakersTestAttendeeRunnable = new Runnable() {
        @Override
        public void run() {
            final int sessionId = (int)(Math.random() * 50.0);
            final int audioLevel = (int)(Math.random() * 15.0);
            jniOnAttendeeActiveSpeakerLevelUpdated(sessionId, audioLevel);


            mHandler.postDelayed(this, 30);
        }
    };




    /**
     * A session id that is not in the model, such as a second leave for the same session, is
     * ignored.
     */
    private void jniOnAttendeeLeft(final long sessionId
    ) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final Session session = mAttendees.findSessionBySessionId(sessionId);
                if (session == null) {
                    return;
                }

                removeSession(session);
            }
        });
    }

    /**
     * Follows the pattern shared by the update callbacks: find the stored session, take a
     * transient copy, return if the value is already equal, then change the copy and send it
     * through updateSession. An equal value therefore produces no listener call.
     */
    private void jniOnAttendeeAssociate(final long sessionId,
                                        final int audioKey
    ) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionId);
                if (session == null) {
                    return;
                }
                session = session.getTransientCopy();

                if (session.getBaseAttributes().mAudioKey == audioKey) {
                    return;
                }

                session.getBaseAttributes().mAudioKey = audioKey;
                updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);
            }
        });
    }

    private void jniOnAttendeeMediaChanged(final long sessionId,
                                           final int mediaType
    ) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionId);
                if (session == null) {
                    return;
                }
                session = session.getTransientCopy();

                if (session.getBaseAttributes().mMediaType == mediaType) {
                    return;
                }

                session.getBaseAttributes().mMediaType = mediaType;
                updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);
            }
        });
    }

    /**
     * A role change stores both role fields and a tag value.
     */
    private void jniOnAttendeeRoleChanged(final long sessionId,
                                          final int roleType,
                                          final int extraRoleType
    ) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionId);
                if (session == null) {
                    return;
                }

                // The tag is resolved before the copy is taken. If the attendee's tags are
                // non-zero, they replace the session's tags; for example, session tags 0 and
                // attendee tags 2 give 2, and attendee tags 0 keep the session's own value.
                Attendee attendee = mAttendees.findAttendeeBySessionId(sessionId);
                int whichTag = session.getBaseAttributes().mTags;
                if(attendee != null && attendee.getTags() != 0)
                {
                    whichTag = attendee.getTags();
                }

                session = session.getTransientCopy();

                // The tag is part of the equality check, so a change in the attendee's tags alone
                // triggers an update even when both roles are unchanged.
                if (session.getBaseAttributes().mRoleType == roleType
                        && session.getBaseAttributes().mExtraRoleType == extraRoleType
                        && session.getBaseAttributes().mTags == whichTag
                ) {
                    return;
                }

                session.getBaseAttributes().mRoleType = roleType;
                session.getBaseAttributes().mExtraRoleType = extraRoleType;
                session.getBaseAttributes().mTags = whichTag;
                updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);
            }
        });
    }

    /**
     * The update is skipped only when both the name and its network flag are unchanged.
     */
    private void jniOnAttendeeCustomNameChanged(final long sessionId,
                                                final String customName,
                                                final boolean isCustomNameFromNetwork) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionId);
                if (session == null) {
                    return;
                }
                session = session.getTransientCopy();


                if (TextUtils.equals(session.getBaseAttributes().mCustomName, customName)
                        && session.getBaseAttributes().mIsCustomNameFromNetwork == isCustomNameFromNetwork) {
                    return;
                }

                session.getBaseAttributes().mCustomName = customName;
                session.getBaseAttributes().mIsCustomNameFromNetwork = isCustomNameFromNetwork;
                updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);
            }
        });
    }

    /**
     * The error code is not stored and not passed to listeners.
     */
    private void jniOnAttendeeSetCustomNameFailed(long sessionId,
                                                  int errorCode) {
    }

    /**
     * The calling number is stored in mCallerIdentifier, the same field that the callerIdentifier
     * argument filled at join time.
     */
    private void jniOnAttendeeCallingNumberChanged(final long sessionId,
                                         final String callingNumber
    ) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionId);
                if (session == null) {
                    return;
                }
                session = session.getTransientCopy();

                if (TextUtils.equals(session.getBaseAttributes().mCallerIdentifier, callingNumber)) {
                    return;
                }

                session.getBaseAttributes().mCallerIdentifier = callingNumber;
                updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);
            }
        });
    }


    private void jniOnAttendeeDropFailed(long sessionId,
                                         int errorCode) {
    }

    /**
     * If any of the four mute values differs, all four are replaced and one base-attributes update
     * is sent.
     */
    private void jniOnAttendeeMuteStateChanged(final long sessionId,
                                               final int muteTypeSelf,
                                               final int muteTypeModerator,
                                               final int muteTypeQa,
                                               final boolean muteActual
    ) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionId);
                if (session == null) {
                    return;
                }
                session = session.getTransientCopy();

                if (session.getBaseAttributes().mMuteTypeSelf == muteTypeSelf
                        && session.getBaseAttributes().mMuteTypeModerator == muteTypeModerator
                        && session.getBaseAttributes().mMuteTypeQa == muteTypeQa
                        && session.getBaseAttributes().mMuteActual == muteActual
                        ) {
                    return;
                }

                session.getBaseAttributes().mMuteTypeSelf = muteTypeSelf;
                session.getBaseAttributes().mMuteTypeModerator = muteTypeModerator;
                session.getBaseAttributes().mMuteTypeQa = muteTypeQa;
                session.getBaseAttributes().mMuteActual = muteActual;
                updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);
            }
        });
    }

    private void jniOnAttendeeMuteFailed(long sessionId,
                                         int errorCode) {
    }


    /**
     * All three hold values are compared together and replaced together, which causes one
     * notification per real change.
     */
    private void jniOnAttendeeHoldStateChanged(final long sessionId,
                                               final boolean holdSelf,
                                               final boolean holdModerator,
                                               final boolean holdActual
    ) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionId);
                if (session == null) {
                    return;
                }
                session = session.getTransientCopy();

                if (session.getBaseAttributes().mHoldSelf == holdSelf
                        && session.getBaseAttributes().mHoldModerator == holdModerator
                        && session.getBaseAttributes().mHoldActual == holdActual
                ) {
                    return;
                }

                session.getBaseAttributes().mHoldSelf = holdSelf;
                session.getBaseAttributes().mHoldModerator = holdModerator;
                session.getBaseAttributes().mHoldActual = holdActual;
                updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);
            }
        });
    }

    private void jniOnAttendeeHoldFailed(long sessionId,
                                         int errorCode) {
    }


    /**
     * Changes only the QA attributes, so listeners receive ACTION_UPDATE_QA_ATTRIBUTES.
     */
    private void jniOnAttendeeQARequestStateChanged(final long sessionId,
                                                    final boolean isQARequestActive) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionId);
                if (session == null) {
                    return;
                }
                session = session.getTransientCopy();

                if (session.getQaAttributes().mIsQaRequest == isQARequestActive) {
                    return;
                }

                session.getQaAttributes().mIsQaRequest = isQARequestActive;
                updateSession(session, ACTION_UPDATE_QA_ATTRIBUTES);
            }
        });
    }

    private void jniOnAttendeeQATalkStateChanged(final long sessionId,
                                                 final boolean isQATalkActive) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionId);
                if (session == null) {
                    return;
                }
                session = session.getTransientCopy();

                if (session.getQaAttributes().mIsQaTalk == isQATalkActive) {
                    return;
                }

                session.getQaAttributes().mIsQaTalk = isQATalkActive;
                updateSession(session, ACTION_UPDATE_QA_ATTRIBUTES);
            }
        });
    }

    /**
     * Not posted: the report is appended directly under mLock. The scheduled flag takes the return
     * value of sendEmptyMessage, so if the message could not be queued the flag stays false and
     * the next report tries again.
     */
    private void jniOnAttendeeActiveSpeakerLevelUpdated(long sessionId, int audioLevel
    ) {
        synchronized (mLock) {
            mActiveSpeakerSessions.add(sessionId);
            mActiveSpeakerLevels.add(audioLevel);

            if (!mIsActiveSpeakersUpdateScheduled) {
                mIsActiveSpeakersUpdateScheduled = mHandler.sendEmptyMessage(MSG_ACTIVE_SPEAKERS_UPDATED);
            }
        }
    }

    /**
     * Does not touch mAttendees. A repeated id produces no callback, and a new id is stored even
     * while the controller is not initialized.
     */
    private void jniOnAttendeeActiveSpeakerChanged(final long sessionId
    ) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if( mActiveSpeakerSessionsId != sessionId )
                {
                    mActiveSpeakerSessionsId = sessionId;
                    if (isInitialized()) {
                        for (WeakReference<Listener> weakRef : mListeners) {
                            Listener listener = weakRef.get();
                            if (listener != null) {
                                listener.onActiveSpeakerUpdated(mActiveSpeakerSessionsId);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Listeners receive ACTION_UPDATE_SUB_CONFERENCE_ATTRIBUTES when the stored room number
     * differs.
     */
    private void jniOnAttendeeSubConferenceChanged(final long sessionId,
                                                   final int subConferenceRoom) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionId);
                if (session == null) {
                    return;
                }
                session = session.getTransientCopy();

                if (session.getSubConfAttributes().mSubConfNumber == subConferenceRoom) {
                    return;
                }

                session.getSubConfAttributes().mSubConfNumber = subConferenceRoom;
                updateSession(session, ACTION_UPDATE_SUB_CONFERENCE_ATTRIBUTES);
            }
        });
    }


    /**
     * Updates the same field that jniOnAttendeeJoined filled from muteTypeReaction, and reports it
     * as a base-attributes change.
     */
    private void jniOnAttendeeReactionChanged(final long sessionId,
                                                   final int reactionType) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionId);
                if (session == null) {
                    return;
                }
                session = session.getTransientCopy();

                if (session.getBaseAttributes().mReactionType == reactionType) {
                    return;
                }

                session.getBaseAttributes().mReactionType = reactionType;
                updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);
            }
        });
    }

    /**
     * Acts only if the stored session is still marked as in the lobby, so a repeated admission is
     * ignored.
     */
    private void jniOnAttendeeLobbyAdmitted(final long sessionId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                Session session = mAttendees.findSessionBySessionId(sessionId);
                if (session == null) {
                    return;
                }
                session = session.getTransientCopy();


                if (!session.getBaseAttributes().mIsInLobby) {
                    return;
                }

                session.getBaseAttributes().mIsInLobby = false;
                // Listeners first receive a base-attributes update with mIsInLobby false, then
                // onAttendeeLobbyAdmitted with the same copy.
                updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);

                for (WeakReference<Listener> weakRef : mListeners) {
                    Listener listener = weakRef.get();
                    if (listener != null) {
                        listener.onAttendeeLobbyAdmitted(session);
                    }
                }
            }
        });
    }

    /**
     * The model is not changed: the session stays marked as in the lobby, and listeners are only
     * told about the rejection.
     */
    private void jniOnAttendeeLobbyRejected(final long sessionId
    ) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionId);
                if (session == null) {
                    return;
                }
                session = session.getTransientCopy();


                if (!session.getBaseAttributes().mIsInLobby) {
                    return;
                }

                for (WeakReference<Listener> weakRef : mListeners) {
                    Listener listener = weakRef.get();
                    if (listener != null) {
                        listener.onAttendeeLobbyRejected(session);
                    }
                }
            }
        });
    }

}
