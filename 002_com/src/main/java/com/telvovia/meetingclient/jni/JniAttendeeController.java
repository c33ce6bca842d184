/*
 * Mirrors the meeting's attendee and session list and sends attendee commands to native code. Most
 * jniOnAttendee callbacks queue a Runnable on mHandler. That Runnable builds or edits a Session
 * and applies it to mAttendees through addSession, updateSession or removeSession. Each of those
 * wraps the model change between a before-action and an after-action notification to weakly held
 * listeners. Active speaker levels take a separate path: they are appended to lists shared under
 * mLock and drained in one batch when a handler message arrives. Outgoing commands pass a session
 * id, or every session id of an attendee, to a native method along with getJniObjectPtr().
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

public class JniAttendeeController extends JniController {

    /**
     * Action codes passed to listeners. JOIN and DROP come from addSession and removeSession, and
     * the three attribute-update codes from updateSession; ACTIVE_SPEAKER is only ever sent by
     * handleActiveSpeakersUpdate, which bypasses updateSession.
     */
    public static final int ACTION_JOIN = 0;
    public static final int ACTION_DROP = 1;
    public static final int ACTION_UPDATE_BASE_ATTRIBUTES = 2;
    public static final int ACTION_UPDATE_QA_ATTRIBUTES = 3;
    public static final int ACTION_UPDATE_ACTIVE_SPEAKER_ATTRIBUTES = 4;
    public static final int ACTION_UPDATE_SUB_CONFERENCE_ATTRIBUTES = 5;

    /**
     * Bit flags OR-ed together by getAttendeeActionFlags to describe the session's role in an
     * action. For example, a client session that is also the screen sharing presenter gets 0x1 |
     * 0x4 = 5.
     */
    public static final int ACTION_FLAG_CLIENT_SESSION = (0x1);
    public static final int ACTION_FLAG_CLIENT_ATTENDEE = (0x1 << 1);
    public static final int ACTION_FLAG_SCREEN_SHARING_PRESENTER_SESSION = (0x1 << 2);
    public static final int ACTION_FLAG_SCREEN_SHARING_PRESENTER_ATTENDEE = (0x1 << 3);
    public static final int ACTION_FLAG_VIDEO_PRESENTER_SESSION = (0x1 << 4);
    public static final int ACTION_FLAG_VIDEO_PRESENTER_ATTENDEE = (0x1 << 5);

    /**
     * Guards the pending active speaker lists and mIsActiveSpeakersUpdateScheduled, which are
     * written by jniOnAttendeeActiveSpeakerLevelUpdated on its caller's thread and drained by
     * handleActiveSpeakersUpdate from the handler.
     */
    private final Object mLock = new Object();
    /**
     * Receives every posted Runnable and the MSG_ACTIVE_SPEAKERS_UPDATED message, so model changes
     * and listener calls happen from its queue, not inside the jniOnAttendee callbacks.
     */
    private final Handler mHandler = new Handler(this);
    private final Attendees mAttendees = new Attendees();
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * Pending level updates as parallel lists: index i of the sessions list pairs with index i of
     * the levels list. Both lists grow together and are cleared together.
     */
    private final LongArrayList mActiveSpeakerSessions = new LongArrayList();
    private final IntArrayList mActiveSpeakerLevels = new IntArrayList();
    /**
     * Copies of the pending lists, read only by handleActiveSpeakersUpdate after it releases
     * mLock.
     */
    private final LongArrayList mActiveSpeakerSessionsSnapshot = new LongArrayList();
    private final IntArrayList mActiveSpeakerLevelsSnapshot = new IntArrayList();
    /**
     * Last session id reported by jniOnAttendeeActiveSpeakerChanged; starts at 0 until the first
     * change arrives.
     */
    private long mActiveSpeakerSessionsId = 0;
    private static final int MSG_ACTIVE_SPEAKERS_UPDATED = 1;
    /**
     * True while a MSG_ACTIVE_SPEAKERS_UPDATED message is queued, so a burst of level updates
     * sends a single message.
     */
    private boolean mIsActiveSpeakersUpdateScheduled = false;
    /**
     * Records only what this client last asked for through selfMute or selfUnmute; none of the
     * mute state callbacks change it.
     */
    private boolean mIsSelfMuteRequested = false;

    public JniAttendeeController(JniMeetingClient jniClient) {
        super(jniClient);
    }

    /**
     * Empties the model and the listener list before destroying the handler, then calls bind(0) on
     * the base class.
     */
    public void destroy() {
        mAttendees.clear();
        mListeners.clear();
        mHandler.destroy();
        bind(0);
    }

    /**
     * Listener
     */

    public interface Listener {
        /**
         * Called before the model change, while the session in mAttendees still holds its old
         * values. actionFlags holds the ACTION_FLAG bits.
         */
        void onAttendeeBeforeAction(Session session, int action, int actionFlags);
        /**
         * Called after the model change. For joins, drops and attribute updates, actionFlags also
         * keeps bits that were set before the change.
         */
        void onAttendeeAfterAction(Session session, int action, int actionFlags);
        void onAttendeeLobbyAdmitted(Session session);
        void onAttendeeLobbyRejected(Session session);
        void onActiveSpeakerUpdated(long sessionId);
    }

    /**
     * No-op implementation of every Listener method, so a subclass overrides only the callbacks it
     * needs.
     */
    public static class ListenerImpl implements Listener {
        @Override
        public void onAttendeeBeforeAction(Session session, int action, int actionFlags) {
        }
        @Override
        public void onAttendeeAfterAction(Session session, int action, int actionFlags) {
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

    /**
     * Listeners are stored as WeakReference entries, so the caller must keep its own strong
     * reference. A listener that has been collected is skipped when notifications run.
     */
    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Attendees
     */

    public Attendees getAttendees() {
        // Returns the live model rather than a copy; mAttendees is changed only by the
        // handler-queued code in this class.
        return mAttendees;
    }

    public Attendee findAttendeeById(long id) {
        return mAttendees.findAttendeeById(id);
    }

    public long getActiveSpeakerSessionId() {
        return mActiveSpeakerSessionsId;
    }

    /**
     * Issues one identity request per session of the attendee. An unknown attendee id sends
     * nothing, and an attendee with no sessions sends nothing.
     */
    public void setIdentityForAttendee(long id, final String displayName, final String alias) {
        final Attendee attendee = mAttendees.findAttendeeById(id);
        if (attendee != null) {
            for (int i = 0; i < attendee.getSessionsCount(); i++) {
                final Session attendeeSession = attendee.getSessionAt(i);
                final long sessionId = attendeeSession.getBaseAttributes().mSessionId;
                setIdentityForSession(sessionId, displayName, alias);
            }
        }
    }

    public void setIdentityForSession(long sessionId, String displayName, String alias) {
        jniSetIdentity(getJniObjectPtr(), sessionId, displayName, alias);
    }

    /**
     * Same fan-out as setIdentityForAttendee: each session of the attendee gets its own native
     * role request with the same roleType.
     */
    public void requestRoleForAttendee(long id, int roleType) {
        final Attendee attendee = mAttendees.findAttendeeById(id);
        if (attendee != null) {
            for (int i = 0; i < attendee.getSessionsCount(); i++) {
                final Session attendeeSession = attendee.getSessionAt(i);
                final long sessionId = attendeeSession.getBaseAttributes().mSessionId;
                requestRoleForSession(sessionId, roleType);
            }
        }
    }

    public void requestRoleForSession(long sessionId, int roleType) {
        jniRequestRole(getJniObjectPtr(), sessionId, roleType);
    }

    /**
     * Admits every session of the attendee. The model is not changed here; that happens when
     * jniOnAttendeeLobbyAdmitted reports the result.
     */
    public void lobbyAdmit(long id) {
        final Attendee attendee = mAttendees.findAttendeeById(id);
        if (attendee != null) {
            for (int i = 0; i < attendee.getSessionsCount(); i++) {
                final Session attendeeSession = attendee.getSessionAt(i);
                final long sessionId = attendeeSession.getBaseAttributes().mSessionId;
                jniLobbyAdmit(getJniObjectPtr(), sessionId);
            }
        }
    }

    /**
     * Denies every session of the attendee. Nothing in mAttendees changes locally; only
     * jniOnAttendeeLobbyRejected notifies listeners.
     */
    public void lobbyDeny(long id) {
        final Attendee attendee = mAttendees.findAttendeeById(id);
        if (attendee != null) {
            for (int i = 0; i < attendee.getSessionsCount(); i++) {
                final Session attendeeSession = attendee.getSessionAt(i);
                final long sessionId = attendeeSession.getBaseAttributes().mSessionId;
                jniLobbyDeny(getJniObjectPtr(), sessionId);
            }
        }
    }

    /**
     * Sends a leave-sub-conference request for each of the attendee's sessions. The new room
     * number arrives later through jniOnAttendeeSubConferenceChanged.
     */
    public void moveToMainSubConference(long id) {
        final Attendee attendee = mAttendees.findAttendeeById(id);
        if (attendee != null) {
            for (int i = 0; i < attendee.getSessionsCount(); i++) {
                final Session attendeeSession = attendee.getSessionAt(i);
                final long sessionId = attendeeSession.getBaseAttributes().mSessionId;
                jniLeaveSubConference(getJniObjectPtr(), sessionId);
            }
        }
    }

    /**
     * Moves each session of the attendee into subConferenceNumber, which is passed to native code
     * as the room number.
     */
    public void moveToSubConference(long id, int subConferenceNumber) {
        final Attendee attendee = mAttendees.findAttendeeById(id);
        if (attendee != null) {
            for (int i = 0; i < attendee.getSessionsCount(); i++) {
                final Session attendeeSession = attendee.getSessionAt(i);
                final long sessionId = attendeeSession.getBaseAttributes().mSessionId;
                jniEnterSubConference(getJniObjectPtr(), sessionId, subConferenceNumber);
            }
        }
    }

    /**
     * These single-session commands act on a session id directly and do not check that mAttendees
     * knows it.
     */
    public void setCustomName(long sessionId, String customName) {
        jniSetCustomName(getJniObjectPtr(), sessionId, customName);
    }

    public void drop(long sessionId) {
        jniDrop(getJniObjectPtr(), sessionId);
    }

    public void qaAllowTalk(long sessionId, boolean isAllow) {
        jniQaAllowTalk(getJniObjectPtr(), sessionId, isAllow);
    }

    public void qaRequest(long sessionId, boolean isRequest) {
        jniQaRequest(getJniObjectPtr(), sessionId, isRequest);
    }

    public void hold(long sessionId) {
        jniHold(getJniObjectPtr(), sessionId);
    }

    public void unhold(long sessionId) {
        jniUnhold(getJniObjectPtr(), sessionId);
    }

    public void mute(long sessionId) {
        jniMute(getJniObjectPtr(), sessionId);
    }

    public void unmute(long sessionId) {
        jniUnmute(getJniObjectPtr(), sessionId);
    }

    /**
     * The flag is set before the native call, so isSelfMuteRequested reports the request even
     * before any mute state callback arrives.
     */
    public void selfMute() {
        mIsSelfMuteRequested = true;
        jniSelfMute(getJniObjectPtr());
    }

    public void selfUnmute() {
        mIsSelfMuteRequested = false;
        jniSelfUnmute(getJniObjectPtr());
    }

    public boolean isSelfMuteRequested() {
        return mIsSelfMuteRequested;
    }

    public void selfPutOnHold() {
        jniSelfPutOnHold(getJniObjectPtr());
    }

    public void selfPutOffHold() {
        jniSelfPutOffHold(getJniObjectPtr());
    }

    /**
     * Notifiers
     */
    public void notifyListenersOnAttendeeAction(final Session session, final int action) {
        // Computes the flags separately for each notification. Unlike addSession, updateSession
        // and removeSession, the after call does not carry over bits that were set before.
        notifyListenersOnAttendeeBeforeAction(session, action, getAttendeeActionFlags(session, 0));
        notifyListenersOnAttendeeAfterAction(session, action, getAttendeeActionFlags(session, 0));
    }

    /**
     * Flags are computed once before the change and then OR-ed with a fresh computation for each
     * notification. If a presenter session joins and the video controller already reports it as
     * presenter, both calls carry ACTION_FLAG_VIDEO_PRESENTER_SESSION.
     */
    private void addSession(final Session session) {
        final int actionFlags = getAttendeeActionFlags(session, 0);
        notifyListenersOnAttendeeBeforeAction(session, ACTION_JOIN, getAttendeeActionFlags(session, actionFlags));
        mAttendees.addSession(session);
        notifyListenersOnAttendeeAfterAction(session, ACTION_JOIN, getAttendeeActionFlags(session, actionFlags));
    }

    /**
     * Accepts only the base, QA and sub-conference update codes; any other code reaches
     * Assert.ASSERT() and leaves mAttendees untouched. The session passed in is the edited copy
     * built by a callback, and mAttendees.updateSession applies it.
     */
    private void updateSession(final Session session, final int action) {
        final int actionFlags = getAttendeeActionFlags(session, 0);
        switch (action) {
            case ACTION_UPDATE_BASE_ATTRIBUTES:
            case ACTION_UPDATE_QA_ATTRIBUTES:
            case ACTION_UPDATE_SUB_CONFERENCE_ATTRIBUTES:
                notifyListenersOnAttendeeBeforeAction(session, action, getAttendeeActionFlags(session, actionFlags));
                mAttendees.updateSession(session);
                notifyListenersOnAttendeeAfterAction(session, action, getAttendeeActionFlags(session, actionFlags));
                break;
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

    /**
     * actionFlags is taken while the session is still in the model. A presenter that leaves
     * therefore still has its presenter bits in the after-drop call, even if the removal changes
     * what the presenter checks report.
     */
    private void removeSession(Session session) {
        final int actionFlags = getAttendeeActionFlags(session, 0);
        notifyListenersOnAttendeeBeforeAction(session, ACTION_DROP, getAttendeeActionFlags(session, actionFlags));
        mAttendees.removeSession(session.getBaseAttributes().mSessionId);
        notifyListenersOnAttendeeAfterAction(session, ACTION_DROP, getAttendeeActionFlags(session, actionFlags));
    }

    /**
     * Starts from the flags passed in and only sets bits, never clears them. Passing 0 gives the
     * session's current role, and passing an earlier result gives the union of both moments. It
     * asks the session, screen sharing and video controllers of the same JniMeetingClient.
     */
    private int getAttendeeActionFlags(Session session, int flags) {

        // Client session
        if (getJniClient().getJniSessionController().isClientSession(session)) {
            flags |= ACTION_FLAG_CLIENT_SESSION;
        }

        // Client attendee
        if (getJniClient().getJniSessionController().isClientAttendeeSession(session)) {
            flags |= ACTION_FLAG_CLIENT_ATTENDEE;
        }

        // Presenter session (screen sharing)
        if (getJniClient().getJniScreenSharingController().isPresenterSession(session)) {
            flags |= ACTION_FLAG_SCREEN_SHARING_PRESENTER_SESSION;
        }

        // Presenter attendee (screen sharing)
        if (getJniClient().getJniScreenSharingController().isPresenterAttendeeSession(session)) {
            flags |= ACTION_FLAG_SCREEN_SHARING_PRESENTER_ATTENDEE;
        }

        // Presenter session (video)
        if (getJniClient().getJniVideoController().isPresenterSession(session)) {
            flags |= ACTION_FLAG_VIDEO_PRESENTER_SESSION;
        }

        // Presenter attendee (video)
        if (getJniClient().getJniVideoController().isPresenterAttendeeSession(session)) {
            flags |= ACTION_FLAG_VIDEO_PRESENTER_ATTENDEE;
        }

        return flags;
    }

    /**
     * Holds the controller only weakly; a message that arrives after the controller has been
     * collected is dropped without effect.
     */
    private static class Handler extends JniHandler {

        private final WeakReference<JniAttendeeController> mControllerRef;

        public Handler(JniAttendeeController controller) {
            super();
            mControllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(final Message message) {
            final JniAttendeeController controller = mControllerRef.get();
            if (controller != null) {
                switch (message.what) {
                    case MSG_ACTIVE_SPEAKERS_UPDATED:
                        // The only message type used; it is sent by
                        // jniOnAttendeeActiveSpeakerLevelUpdated.
                        controller.handleActiveSpeakersUpdate();
                        break;
                    default:
                        Assert.ASSERT();
                        break;
                }
            }
        }
    }

    /**
     * Swaps the pending updates into the snapshot lists under mLock and clears the originals, then
     * notifies listeners without holding the lock. New level updates arriving during notification
     * go into the emptied lists.
     */
    private void handleActiveSpeakersUpdate() {
        synchronized (mLock) {
            // Cleared inside the lock, before the swap. An update added after this point schedules
            // a new message, so no entry is left unprocessed.
            mIsActiveSpeakersUpdateScheduled = false;
            mActiveSpeakerSessionsSnapshot.assign(mActiveSpeakerSessions);
            mActiveSpeakerLevelsSnapshot.assign(mActiveSpeakerLevels);
            mActiveSpeakerSessions.clear();
            mActiveSpeakerLevels.clear();
        }
        // Entries are applied in arrival order, and repeats are not merged. Updates (A,10), (B,5),
        // (A,12) queued before one message produce three before/after pairs, and A ends at level
        // 12.
        for (int i = 0; i < mActiveSpeakerSessionsSnapshot.size(); i++) {
            final long sessionId = mActiveSpeakerSessionsSnapshot.get(i);
            final int level = mActiveSpeakerLevelsSnapshot.get(i);
            // Levels for session ids not in mAttendees are discarded. This covers a session that
            // left before the batch was handled.
            final Session session = mAttendees.findSessionBySessionId(sessionId);
            if (session != null) {
                notifyListenersOnAttendeeBeforeAction(session, JniAttendeeController.ACTION_UPDATE_ACTIVE_SPEAKER_ATTRIBUTES, getAttendeeActionFlags(session, 0));
                // Unlike other updates, the stored session's active speaker attributes are changed
                // in place between the two notifications rather than through a copy and
                // updateSession.
                session.getActiveSpeakerAttributes().update(level);
                notifyListenersOnAttendeeAfterAction(session, JniAttendeeController.ACTION_UPDATE_ACTIVE_SPEAKER_ATTRIBUTES, getAttendeeActionFlags(session, 0));
            }

        }
    }

    private void notifyListenersOnAttendeeBeforeAction(Session session, int action, int actionFlags) {
        if (isInitialized()) {
            for (final WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onAttendeeBeforeAction(session, action, actionFlags);
                }
            }
        }
    }

    private void notifyListenersOnAttendeeAfterAction(Session session, int action, int actionFlags) {
        if (isInitialized()) {
            for (final WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onAttendeeAfterAction(session, action, actionFlags);
                }
            }
        }
    }

    /**
     * Raw JNI
     */

    private native void jniSetIdentity(long objectPtr, long sessionUniqueId, String displayName, String alias);
    private native void jniRequestRole(long objectPtr, long sessionUniqueId, int roleType);
    private native void jniLobbyAdmit(long objectPtr, long sessionUniqueId);
    private native void jniLobbyDeny(long objectPtr, long sessionUniqueId);
    private native void jniEnterSubConference(long objectPtr, long sessionUniqueId, int roomNumber);
    private native void jniLeaveSubConference(long objectPtr, long sessionUniqueId);
    private native void jniSetCustomName(long objectPtr, long sessionUniqueId, String customName);
    private native void jniDrop(long objectPtr, long sessionUniqueId);
    private native void jniQaAllowTalk(long objectPtr, long sessionUniqueId, boolean isQaAllowTalk);
    private native void jniQaRequest(long objectPtr, long sessionUniqueId, boolean isQaRequest);
    private native void jniHold(long objectPtr, long sessionUniqueId);
    private native void jniUnhold(long objectPtr, long sessionUniqueId);
    private native void jniMute(long objectPtr, long sessionUniqueId);
    private native void jniUnmute(long objectPtr, long sessionUniqueId);
    private native void jniSelfMute(long objectPtr);
    private native void jniSelfUnmute(long objectPtr);
    private native void jniSelfPutOnHold(long objectPtr);
    private native void jniSelfPutOffHold(long objectPtr);

    /**
     * Builds a complete Session from the flat callback values on the handler's thread, then adds
     * it through addSession so listeners see ACTION_JOIN. The gains always start at 0.
     */
    private void jniOnAttendeeJoined(final long sessionUniqueId, final long subscriptionUniqueId, final String audioCustomName, final boolean audioCustomNameFromNetwork, final String audioCallingNumber, final int mediaType, final int audioKey, final long callId, final int clientTypeId, final int roleType, final int extraRoleType, final int tags, final int muteTypeSelf, final int muteTypeModerator, final int muteTypeQa, final boolean isMuteActual, final boolean isHoldSelf, boolean isHoldModerator, final boolean isHoldActual, final String calledNumber, final boolean isVideoAllowed, final int reactionType, final boolean isInLobby, final long creationTime) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final SessionBaseAttributes baseAttributes = new SessionBaseAttributes();
                final SessionQaAttributes qaAttributes = new SessionQaAttributes(sessionUniqueId);
                final SessionActiveSpeakerAttributes activeSpeakerAttributes = new SessionActiveSpeakerAttributes(sessionUniqueId);
                final SessionSubConfAttributes subConferenceAttributes = new SessionSubConfAttributes(sessionUniqueId);

                baseAttributes.mSessionId = sessionUniqueId;
                baseAttributes.mSubscriptionId = subscriptionUniqueId;
                baseAttributes.mMediaType = mediaType;
                baseAttributes.mClientType = clientTypeId;
                baseAttributes.mAudioKey = audioKey;
                baseAttributes.mCallId = callId;
                baseAttributes.mRoleType = roleType;
                baseAttributes.mExtraRoleType = extraRoleType;
                baseAttributes.mTags = tags;
                baseAttributes.mMuteTypeSelf = muteTypeSelf;
                baseAttributes.mMuteTypeModerator = muteTypeModerator;
                baseAttributes.mMuteTypeQa = muteTypeQa;
                baseAttributes.mMuteActual = isMuteActual;
                baseAttributes.mHoldSelf = isHoldSelf;
                baseAttributes.mHoldModerator = isHoldModerator;
                baseAttributes.mHoldActual = isHoldActual;
                baseAttributes.mReactionType = reactionType;
                baseAttributes.mIsInLobby = isInLobby;
                baseAttributes.mCreationTime = creationTime;
                baseAttributes.mCalledNumber = calledNumber;
                // The calling number is stored as the caller identifier;
                // jniOnAttendeeCallingNumberChanged later updates the same field.
                baseAttributes.mCallerIdentifier = audioCallingNumber;
                baseAttributes.mCustomName = audioCustomName;
                baseAttributes.mGainRx = 0;
                baseAttributes.mGainTx = 0;
                baseAttributes.mIsCustomNameFromNetwork = audioCustomNameFromNetwork;

                final Session session = new Session(baseAttributes, qaAttributes, activeSpeakerAttributes, subConferenceAttributes);
                addSession(session);
            }
        });
    }

    /**
     * Each run feeds a random level below 15 for a random session id below 50 through the batching
     * path, then reposts itself on mHandler after 30 ms.
     */
    private final Runnable mActiveSpeakersTestAttendeeRunnable = new Runnable() {
        @Override
        public void run() {
            jniOnAttendeeActiveSpeakerLevelUpdated((int) (Math.random()*50), (int) (Math.random()*15));
            mHandler.postDelayed(this, 30);
        }
    };

    /**
     * Ignores ids that are not in the model, so a repeated leave for the same session causes no
     * second ACTION_DROP.
     */
    private void jniOnAttendeeLeft(final long sessionUniqueId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final Session session = mAttendees.findSessionBySessionId(sessionUniqueId);
                if (session != null) {
                    removeSession(session);
                }
            }
        });
    }

    /**
     * Edits the object returned by getTransientCopy rather than the stored session, so listeners
     * in the before-action call still see the old audio key in mAttendees. Nothing is sent when
     * the key is unchanged.
     */
    private void jniOnAttendeeAssociate(final long sessionUniqueId, final int audioKey) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionUniqueId);
                if (session != null) {
                    session = session.getTransientCopy();
                    final boolean isChanged = (session.getBaseAttributes().mAudioKey != audioKey);
                    if (isChanged) {
                        session.getBaseAttributes().mAudioKey = audioKey;
                        updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);
                    }
                }
            }
        });
    }

    /**
     * Same copy-compare-update pattern as jniOnAttendeeAssociate, applied to the media type.
     */
    private void jniOnAttendeeMediaChanged(final long sessionUniqueId, final int mediaType) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionUniqueId);
                if (session != null) {
                    session = session.getTransientCopy();
                    final boolean isChanged = (session.getBaseAttributes().mMediaType != mediaType);
                    if (isChanged) {
                        session.getBaseAttributes().mMediaType = mediaType;
                        updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);
                    }
                }
            }
        });
    }

    /**
     * Updates role, extra role and tags together. The session's tags are replaced by its
     * attendee's tags unless those are 0.
     */
    private void jniOnAttendeeRoleChanged(final long sessionUniqueId, final int roleType, final int extraRoleType) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionUniqueId);
                final Attendee meetingAttendee = mAttendees.findAttendeeBySessionId(sessionUniqueId);
                // If the attendee's tags are 4, the session's mTags becomes 4. If they are 0 and
                // the session already has 2, it keeps 2, so only a role or extra role difference
                // triggers an update.
                int effectiveTag = 0;
                if (meetingAttendee != null && meetingAttendee.getTags() != 0) {
                    effectiveTag = meetingAttendee.getTags();
                } else {
                    if (session != null) {
                        effectiveTag = session.getBaseAttributes().mTags;
                    }
                }

                if (session != null) {
                    session = session.getTransientCopy();
                    // Any one of the three differing is enough to rewrite all three fields and
                    // send a single ACTION_UPDATE_BASE_ATTRIBUTES.
                    final boolean isChanged = (session.getBaseAttributes().mRoleType != roleType) || session.getBaseAttributes().mExtraRoleType != extraRoleType || session.getBaseAttributes().mTags != effectiveTag;
                    if (isChanged) {
                        session.getBaseAttributes().mRoleType = roleType;
                        session.getBaseAttributes().mExtraRoleType = extraRoleType;
                        session.getBaseAttributes().mTags = effectiveTag;
                        updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);
                    }
                }
            }
        });
    }

    /**
     * Treats a change of the from-network flag alone as a change, even when the name text is
     * equal.
     */
    private void jniOnAttendeeCustomNameChanged(final long sessionUniqueId, final String customName, final boolean isNameFromNetwork) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionUniqueId);
                if (session != null) {
                    session = session.getTransientCopy();
                    // TextUtils.equals is used so null names compare without throwing; two nulls
                    // count as equal.
                    final boolean isChanged = (!TextUtils.equals(session.getBaseAttributes().mCustomName, customName)) || session.getBaseAttributes().mIsCustomNameFromNetwork != isNameFromNetwork;
                    if (isChanged) {
                        session.getBaseAttributes().mCustomName = customName;
                        session.getBaseAttributes().mIsCustomNameFromNetwork = isNameFromNetwork;
                        updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);
                    }
                }
            }
        });
    }

    private void jniOnAttendeeSetCustomNameFailed(final long sessionUniqueId, final int errorCode) {
    }

    private void jniOnAttendeeCallingNumberChanged(final long sessionUniqueId, final String callingNumber) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionUniqueId);
                if (session != null) {
                    session = session.getTransientCopy();
                    final boolean isChanged = (!TextUtils.equals(session.getBaseAttributes().mCallerIdentifier, callingNumber));
                    if (isChanged) {
                        session.getBaseAttributes().mCallerIdentifier = callingNumber;
                        updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);
                    }
                }
            }
        });
    }

    private void jniOnAttendeeDropFailed(final long sessionUniqueId, final int errorCode) {
    }

    /**
     * All four mute values are compared and replaced together, so one callback produces at most
     * one update, whichever values moved.
     */
    private void jniOnAttendeeMuteStateChanged(final long sessionUniqueId, final int muteTypeSelf, final int muteTypeModerator, final int muteTypeQA, final boolean actualMuting) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionUniqueId);
                if (session != null) {
                    session = session.getTransientCopy();
                    final boolean isChanged = (session.getBaseAttributes().mMuteTypeSelf != muteTypeSelf) || (session.getBaseAttributes().mMuteTypeModerator != muteTypeModerator) || (session.getBaseAttributes().mMuteTypeQa != muteTypeQA) || (session.getBaseAttributes().mMuteActual != actualMuting);
                    if (isChanged) {
                        session.getBaseAttributes().mMuteTypeSelf = muteTypeSelf;
                        session.getBaseAttributes().mMuteTypeModerator = muteTypeModerator;
                        session.getBaseAttributes().mMuteTypeQa = muteTypeQA;
                        session.getBaseAttributes().mMuteActual = actualMuting;
                        updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);
                    }
                }
            }
        });
    }

    private void jniOnAttendeeMuteFailed(final long sessionUniqueId, final int errorCode) {
    }

    /**
     * The three hold values are compared and written as a group, in the same way as the mute
     * state.
     */
    private void jniOnAttendeeHoldStateChanged(final long sessionUniqueId, final boolean isHoldSelf, final boolean isHoldModerator, final boolean actualHold) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionUniqueId);
                if (session != null) {
                    session = session.getTransientCopy();
                    final boolean isChanged = (session.getBaseAttributes().mHoldSelf != isHoldSelf) || (session.getBaseAttributes().mHoldModerator != isHoldModerator) || (session.getBaseAttributes().mHoldActual != actualHold);
                    if (isChanged) {
                        session.getBaseAttributes().mHoldSelf = isHoldSelf;
                        session.getBaseAttributes().mHoldModerator = isHoldModerator;
                        session.getBaseAttributes().mHoldActual = actualHold;
                        updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);
                    }
                }
            }
        });
    }

    private void jniOnAttendeeHoldFailed(final long sessionUniqueId, final int errorCode) {
    }

    /**
     * QA flags live in the session's QA attributes, so this and the talk-state callback report
     * ACTION_UPDATE_QA_ATTRIBUTES instead of the base attribute action.
     */
    private void jniOnAttendeeQARequestStateChanged(final long sessionUniqueId, final boolean isQARequestActive) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionUniqueId);
                if (session != null) {
                    session = session.getTransientCopy();
                    final boolean isChanged = (session.getQaAttributes().mIsQaRequest != isQARequestActive);
                    if (isChanged) {
                        session.getQaAttributes().mIsQaRequest = isQARequestActive;
                        updateSession(session, ACTION_UPDATE_QA_ATTRIBUTES);
                    }
                }
            }
        });
    }

    private void jniOnAttendeeQATalkStateChanged(final long sessionUniqueId, final boolean isQATalkActive) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionUniqueId);
                if (session != null) {
                    session = session.getTransientCopy();
                    final boolean isChanged = (session.getQaAttributes().mIsQaTalk != isQATalkActive);
                    if (isChanged) {
                        session.getQaAttributes().mIsQaTalk = isQATalkActive;
                        updateSession(session, ACTION_UPDATE_QA_ATTRIBUTES);
                    }
                }
            }
        });
    }

    /**
     * Runs on its caller's thread and touches only the lock-guarded lists. Many calls before the
     * handler runs share a single MSG_ACTIVE_SPEAKERS_UPDATED message.
     */
    private void jniOnAttendeeActiveSpeakerLevelUpdated(final long sessionUniqueId, final int level) {
        synchronized (mLock) {
            mActiveSpeakerSessions.add(sessionUniqueId);
            mActiveSpeakerLevels.add(level);
            // The flag takes the result of sendEmptyMessage. If sending fails, it stays false and
            // the next level update tries again.
            if (!mIsActiveSpeakersUpdateScheduled) {
                mIsActiveSpeakersUpdateScheduled = mHandler.sendEmptyMessage(MSG_ACTIVE_SPEAKERS_UPDATED);
            }
        }
    }

    /**
     * Only a different session id triggers onActiveSpeakerUpdated, so repeated reports of the same
     * speaker are silent. Listeners are skipped while isInitialized() is false, but the stored id
     * still changes.
     */
    private void jniOnAttendeeActiveSpeakerChanged(final long sessionUniqueId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mActiveSpeakerSessionsId != sessionUniqueId) {
                    mActiveSpeakerSessionsId = sessionUniqueId;
                    if (isInitialized()) {
                        for (final WeakReference<Listener> ref : mListeners) {
                            final Listener listener = ref.get();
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
     * Stores the new room number in the sub-conference attributes and reports
     * ACTION_UPDATE_SUB_CONFERENCE_ATTRIBUTES.
     */
    private void jniOnAttendeeSubConferenceChanged(final long sessionUniqueId, final int newSubConferenceId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                Session session = mAttendees.findSessionBySessionId(sessionUniqueId);
                if (session != null) {
                    session = session.getTransientCopy();
                    final boolean isChanged = (session.getSubConfAttributes().mSubConfNumber != newSubConferenceId);
                    if (isChanged) {
                        session.getSubConfAttributes().mSubConfNumber = newSubConferenceId;
                        updateSession(session, ACTION_UPDATE_SUB_CONFERENCE_ATTRIBUTES);
                    }
                }
            }
        });
    }

    /**
     * Same copy-compare-update pattern as the other base attribute callbacks, applied to the
     * reaction type.
     */
    private void jniOnAttendeeReactionChanged(final long sessionUniqueId, final int reactionType) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionUniqueId);
                if (session != null) {
                    session = session.getTransientCopy();
                    final boolean isChanged = (session.getBaseAttributes().mReactionType != reactionType);
                    if (isChanged) {
                        session.getBaseAttributes().mReactionType = reactionType;
                        updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);
                    }
                }
            }
        });
    }

    /**
     * Acts only on a session currently marked as in the lobby, so a duplicate admit causes no
     * second notification.
     */
    private void jniOnAttendeeLobbyAdmitted(final long sessionUniqueId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionUniqueId);
                if (session != null) {
                    session = session.getTransientCopy();
                    // The copy is cleared and applied through updateSession first.
                    // onAttendeeLobbyAdmitted then receives that copy, which already shows
                    // mIsInLobby as false.
                    if(session.getBaseAttributes().mIsInLobby) {
                        session.getBaseAttributes().mIsInLobby = false;
                        updateSession(session, ACTION_UPDATE_BASE_ATTRIBUTES);
                        for (final WeakReference<Listener> ref : mListeners) {
                            final Listener listener = ref.get();
                            if (listener != null) {
                                listener.onAttendeeLobbyAdmitted(session);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Leaves the model unchanged and only notifies listeners, and only when the stored session is
     * still marked as in the lobby.
     */
    private void jniOnAttendeeLobbyRejected(final long sessionUniqueId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Session session = mAttendees.findSessionBySessionId(sessionUniqueId);
                if (session != null) {
                    session = session.getTransientCopy();
                    if(session.getBaseAttributes().mIsInLobby) {
                        for (final WeakReference<Listener> ref : mListeners) {
                            final Listener listener = ref.get();
                            if (listener != null) {
                                listener.onAttendeeLobbyRejected(session);
                            }
                        }
                    }
                }
            }
        });
    }

}
