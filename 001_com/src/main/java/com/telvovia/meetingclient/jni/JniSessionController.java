/*
 * Keeps a Java-side copy of the native session's state and exposes session commands that are
 * forwarded to native code. Command methods check isInitialized and pass getJniObjectPtr to a
 * private native method. closeAllRooms and updateRooms also edit the local breakout room map.
 * Native code reports back through the private jniOn callbacks. Each callback posts a Runnable to
 * mHandler that updates the cached fields and then calls every listener still reachable through
 * its WeakReference. resetProperties clears the per-session fields with a new id on establishment
 * and with 0 after end or termination, so a nonzero mSessionId means the client is in a session.
 * The attendee controller listener is attached only once the meeting client reports onInitialized.
 */
package com.telvovia.meetingclient.jni;

import android.os.SystemClock;

import com.telvovia.commonlib.tracker.Tracker;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.SparseBoolArrayWithLongKey;
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.BreakoutRoom;
import com.telvovia.meetingclient.jni.model.GroupAttributes;
import com.telvovia.meetingclient.jni.model.Groups;
import com.telvovia.meetingclient.jni.model.Session;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class tracks the state of the client's session.
 * Also, this class is a central controller for all session related functionality.
 */
@SuppressWarnings("RedundantIfStatement")
public class JniSessionController extends JniController {

    /**
     * A constant which describes the listening mode.
     */
    public static final int LISTENING_MODE_OFF = 0;
    /**
     * Value returned by getGroupsListeningMode when some group other than role type 4 has mute
     * type 2 and Q&A mode is off.
     */
    public static final int LISTENING_MODE_ON = 1;
    /**
     * Returned when the first group (other than role type 4) that has mute type 1 or 2 has mute
     * type 1.
     */
    public static final int LISTENING_MODE_LECTURE = 2;
    /**
     * Returned whenever the cached Q&A flag is set and the client is in the main room; this check
     * wins over any group mute state.
     */
    public static final int LISTENING_MODE_QA = 3;

    /**
     * Every jniOn callback wraps its work in a Runnable posted here, so field writes and listener
     * calls happen inside the handler's run step rather than directly inside the native call.
     * destroy shuts this handler down.
     */
    private final JniHandler mHandler = new JniHandler();
    /**
     * Listeners are held only through WeakReference. A listener with no other strong reference can
     * be collected, after which get() returns null and every notify loop skips it. Callers must
     * keep their own reference for as long as they want events.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * Softphone recording flags keyed by session id, filled for any session id the native side
     * reports, not only the client's. It is emptied by resetProperties.
     */
    private final SparseBoolArrayWithLongKey mSoftPhoneRecordingState = new SparseBoolArrayWithLongKey();

    /**
     * Zero means no session. It is written only by resetProperties, which receives the new id on
     * establishment and 0 when the session ends or terminates.
     */
    private long mSessionId = 0;
    private long mConferenceId = 0;
    /**
     * Set together with mConferenceId by jniOnSessionStarted and zeroed by resetProperties, so
     * both read 0 between establishment and start.
     */
    private long mConferenceCreationTime = 0;
    /**
     * Cached lock state. toggleLock does not change it; only the lock callback, the started
     * callback and resetProperties write it.
     */
    private boolean mIsLocked = false;
    /**
     * Cached recording state that toggleRecording branches on. It changes only when the native
     * side reports a new state, not when start or stop is requested.
     */
    private boolean mIsRecordingActive = false;
    private String mPin = null;
    /**
     * Cached Q&A flag, written by the started and Q&A mode callbacks. getGroupsListeningMode
     * checks it before any group.
     */
    private boolean mIsQAModeActive = false;
    /**
     * Per-group mute and hold attributes fed by jniOnSessionGroupStateChanged and read by the
     * listening mode and hold state getters. It is reset on every session change.
     */
    private final Groups mGroups = new Groups();

    /**
     * Breakout rooms keyed by room number. resetProperties does not clear it. It is rebuilt from
     * the native room list, emptied by closeAllRooms, and returned directly by
     * getAvailableBreakoutRooms.
     */
    private Map<Integer, BreakoutRoom> mBreakoutRooms = new HashMap<>();

    /**
     * The three time limit fields are written only together by jniOnSessionTimeLimit and survive
     * resetProperties.
     */
    private int mTimeLimitDuration = 0;
    private int mTimeLimitTimeLeft = 0;
    /**
     * Seconds of SystemClock.elapsedRealtime at the moment the time limit arrived. A reader can
     * take the current elapsed seconds minus this value, minus timeLeft, to get what remains. For
     * example, timeLeft 600 stored at 1000 s, read at 1090 s, leaves 510.
     */
    private long mTimeLimitUpdate = 0;

    /**
     * Subscribes only to the meeting client here. The attendee controller listener is added later
     * from onInitialized, because the attendee controller is reached through the client.
     */
    public JniSessionController(JniMeetingClient jniClient) {
        super(jniClient);
        getJniClient().addListener(mJniMeetingClientListener);
    }

    /**
     * Unhooks from the meeting client and attendee controller before dropping this controller's
     * own listeners. It then destroys the handler that runs posted callbacks and finally binds 0,
     * leaving the object unusable for native calls.
     */
    public void destroy() {
        getJniClient().removeListener(mJniMeetingClientListener);
        getJniClient().getJniAttendeeController().removeListener(mAttendeeControllerListener);
        mListeners.clear();
        mHandler.destroy();
        bind(0);
    }

    /**
     * @param listener The listener to add.
     */
    public void addListener(Listener listener) {
        // Stores only a weak reference, so the caller must keep the listener strongly reachable or
        // it will silently stop receiving events.
        Listeners.addWeakListener(listener, mListeners);
    }

    /**
     * @param listener The listener to remove.
     */
    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * @return The attendee's session ID.
     */
    public long getClientSessionId() {
        // Returns the cached id, 0 when no session is active.
        return mSessionId;
    }

    /**
     * @return The attendee's session or null if the attendee is not in a session.
     */
    public Session getClientSession() {
        // Looks the session up in the attendee controller on every call instead of caching it. The
        // result can be null even with a nonzero id if that list does not contain the id yet.
        return mSessionId != 0
                ? getJniClient().getJniAttendeeController().getAttendees().findSessionBySessionId(mSessionId)
                : null;
    }

    /**
     * @return The client's attendee or null if the attendee is not in a session.
     */
    public Attendee getClientAttendee() {
        // Same lookup as getClientSession but returns the owning attendee. The role and team
        // checks below depend on this.
        return mSessionId != 0
                ? getJniClient().getJniAttendeeController().getAttendees().findAttendeeBySessionId(mSessionId)
                : null;
    }

    /**
     * @return The attendee's session subConference number or 0 if the attendee is not in a session.
     */
    public int getClientSessionSubConferenceNumber() {
        // Returns 0 both for no session and for a session in sub-conference 0, so callers cannot
        // tell the two apart from this value alone.
        Session session = getClientSession();
        if (session != null) {
            return session.getSubConfAttributes().mSubConfNumber;
        }
        return 0;
    }

    /**
     * @param session The session to be checked.
     * @return true if the given session object is the attendee's session. false otherwise.
     */
    public boolean isClientSession(Session session) {
        // Compares only the session id field. A different Session object carrying the same id
        // counts as the client's session.
        if (mSessionId != 0 && session != null) {
            if (mSessionId == session.getBaseAttributes().mSessionId) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param session The session to be checked.
     * @return true if the given session belongs to attendee's client instance. false otherwise.
     */
    public boolean isClientAttendeeSession(Session session) {
        // Broader than isClientSession: it is true for any session belonging to the client's
        // attendee. For example, if the attendee owns sessions 7 and 9 and mSessionId is 7, a
        // session with id 9 also passes.
        if (mSessionId != 0 && session != null) {
            Attendee attendee = getJniClient().getJniAttendeeController()
                    .getAttendees().findAttendeeBySessionId(mSessionId);
            return attendee != null
                    && attendee.findSessionIndexBySessionId(session.getBaseAttributes().mSessionId) != -1;
        }
        return false;
    }

    /**
     * @param attendee The attendee to be checked.
     * @return true if the given attendee is the user's attendee instance. false otherwise.
     */
    public boolean isClientAttendee(Attendee attendee) {
        // Returns true when the given attendee lists the client's session id among its sessions.
        // It returns false with no session or a null attendee.
        return mSessionId != 0
                && attendee != null
                && attendee.findSessionIndexBySessionId(mSessionId) != -1;
    }

    /**
     * @return The ID of the conference that corresponds to the attendee's session ID.
     */
    public long getConferenceId() {
        return mConferenceId;
    }

    /**
     * @return The conference creation time or 0 if the attendee is not in a session.
     */
    public long getConferenceCreationTime() {
        return mConferenceCreationTime;
    }

    /**
     * @return The attendee session creation time or 0 if the attendee is not in a session.
     */
    public long getSessionCreationTime() {
        // Reads the creation time from the live session object, unlike getConferenceCreationTime
        // which returns a cached field.
        Session session = getClientSession();
        if (session != null) {
            return session.getBaseAttributes().mCreationTime;
        }
        return 0;
    }

    /**
     * @return True if the session is locked, false otherwise.
     */
    public boolean isLocked() {
        return mIsLocked;
    }

    /**
     * Starts the session recording.
     */
    public void startRecording() {
        // Like every command below, this is a silent no-op when the controller is not initialized,
        // and nothing is returned to report failure.
        if (isInitialized()) {
            jniStartRecording(getJniObjectPtr());
        }
    }

    /**
     * Provides password for the session
     */
    public void providePassword(String password) {
        if (isInitialized()) {
            // The password is passed through unchanged. This is typically answered after
            // onSessionPasswordRequired has fired.
            jniProvidePassword(getJniObjectPtr(), password);
        }
    }

    /**
     * Stops the session recording.
     */
    public void stopRecording() {
        if (isInitialized()) {
            jniStopRecording(getJniObjectPtr());
        }
    }

    /**
     * Toggles the session recording state.
     */
    public void toggleRecording() {
        if (isInitialized()) {
            // Branches on the cached flag. Calling it twice before the recording callback arrives
            // sends the same request twice, because the flag only changes when the native side
            // reports back.
            if (!mIsRecordingActive) {
                startRecording();
            } else {
                stopRecording();
            }
        }
    }

    /**
     * Starts softphone recording.
     */
    public void startSoftPhoneRecording(final String meetingId, final String phoneNumber, final String extension) {
        if (isInitialized()) {
            // All three strings go to native code as given; no checks are done here.
            jniStartSoftPhoneRecording(getJniObjectPtr(), meetingId, phoneNumber, extension);
        }
    }

    /**
     * Stops softphone recording.
     */
    public void stopSoftPhoneRecording() {
        if (isInitialized()) {
            jniStopSoftPhoneRecording(getJniObjectPtr());
        }
    }

    /**
     * Sends a reaction.
     */
    public void react(int reaction) {
        if (isInitialized()) {
            jniReact(getJniObjectPtr(), reaction);
        }
    }

    /**
     * Creates a number of rooms
     */
    public void createRooms(int count) {
        if (isInitialized()) {
            // No local room entries are created here. The map is filled when native code answers
            // through jniOnSessionSubConferenceRoomsChanged.
            jniCreateRooms(getJniObjectPtr(), count);
        }
    }

    /**
     * Closes all rooms.
     */
    public void closeAllRooms() {
        if (isInitialized()) {
            // The local map is emptied before the native request, so getAvailableBreakoutRooms
            // shows no rooms right away, even if the native side later reports some again.
            mBreakoutRooms.clear();
            jniCloseAllRooms(getJniObjectPtr());
        }
    }

    /**
     * Updates the rooms and removes the given room from the local list.
     */
    public void updateRooms(int[] rooms, int moderatorRoom) {
        if (isInitialized()) {
            // The rooms array is sent to native code unchanged. The local map only loses
            // moderatorRoom here; other entries wait for the rooms-changed callback.
            jniUpdateRooms(getJniObjectPtr(), rooms);
            mBreakoutRooms.remove(moderatorRoom);
        }
    }

    /**
     * Sets a timer for a room.
     */
    public void setRoomTimeout(int timeout, int room, boolean returnToMainConfTimeout) {
        if (isInitialized()) {
            // The room's timerId and timeoutAt are filled only when native code confirms through
            // jniOnSessionSetTimer.
            jniSetRoomTimeout(getJniObjectPtr(), timeout, room, returnToMainConfTimeout);
        }
    }

    /**
     * Deletes timer.
     */
    public void deleteTimer(int timerId) {
        if (isInitialized()) {
            // Local rooms keep their timer until jniOnSessionDeleteTimer clears every room holding
            // this id.
            jniDeleteTimer(getJniObjectPtr(), timerId);
        }
    }

    /**
     * Set QA Mode on/off
     */
    public void setQAMode(boolean enable) {
        if (isInitialized()) {
            // mIsQAModeActive is not touched here. It changes, and the listening mode is
            // re-announced, when jniOnSessionQAModeChanged arrives.
            jniSetQAMode(getJniObjectPtr(), enable);
        }
    }

    /**
     * Q&A talk next
     */
    public void qaTalkNext() {
        if (isInitialized()) {
            jniQaTalkNext(getJniObjectPtr());
        }
    }

    /**
     * Q&A clear hand raise queue
     */
    public void qaClearQueue() {
        if (isInitialized()) {
            jniQaClearQueue(getJniObjectPtr());
        }
    }

    /**
     * Mute/unmute group of attendees
     */
    public void muteGroup(int roleType, int muteType) {
        if (isInitialized()) {
            // The resulting group state comes back through jniOnSessionGroupStateChanged, which
            // updates mGroups and notifies listening mode and hold state.
            jniMuteGroup(getJniObjectPtr(), roleType, muteType);
        }
    }

    /**
     * Hold/unhold group of attendees
     */
    public void holdGroup(boolean hold, int roleType) {
        if (isInitialized()) {
            jniHoldGroup(getJniObjectPtr(), hold, roleType);
        }
    }

    /**
     * Toggles the session's lock state.
     */
    public void toggleLock() {
        if (isInitialized()) {
            // The new state is only known once jniOnSessionLockStateChanged sets mIsLocked.
            jniToggleLock(getJniObjectPtr());
        }
    }
    
    /**
     * sets conference attribute
     */
    public void setConferenceAttribute(String attribute, String value) {
        if (isInitialized()) {
            // Name and value are forwarded as given; there is no local copy of conference
            // attributes.
            jniSetConferenceAttribute(getJniObjectPtr(), attribute, value);
        }
    }

    /**
     * @return True if the session recording is active, false otherwise.
     */
    public boolean isRecordingActive() {
        return mIsRecordingActive;
    }

    /**
     * @return True if the client's session softphone recording is active, false otherwise.
     */
    public boolean isSoftPhoneRecordingActive() {
        // Looks up the current session id in the per-session map filled by
        // jniOnSessionSoftPhoneRecordingStateChanged.
        return mSoftPhoneRecordingState.get(mSessionId);
    }

    /**
     * @return True if softphone recording is active, false otherwise.
     */
    public boolean isSoftPhoneRecordingActive(long sessionId) {
        // Works for any session id the native side has reported since the last resetProperties.
        return mSoftPhoneRecordingState.get(sessionId);
    }

    /**
     * @return Normally this method will return a non-null string of the session PIN.
     * Under certain conditions this method will return null.
     */
    public String getPin() {
        // Null right after resetProperties until jniOnSessionPinChanged stores a value. The native
        // side may also store null.
        return mPin;
    }

    /**
     * @return True if the attendee is in a session, false otherwise.
     */
    public boolean isEstablished() {
        // Depends only on the cached id, not on whether the attendee lookup succeeds.
        return mSessionId != 0;
    }

    /**
     * @return True if the attendee is the session moderator, false otherwise.
     */
    public boolean isModerator() {
        Session session = getClientSession();
        if (session != null) {
            // Role type 1 counts as moderator. Without a session, the meeting parameters'
            // moderator pin decides instead.
            return session.getBaseAttributes().mRoleType == 1;
        } else {
            //  Return true if we have moderator pin.
            return !TextUtils.isEmpty(getJniClient().getJniMeetingParams().getModeratorPin());
        }
    }

    /**
     * @return true if the attendee is a co-host, false otherwise.
     */
    public boolean isCoHost() {
        Session session = getClientSession();
        if (session != null) {
            // Only extra role type 129 counts as co-host; the base role type is not checked.
            return session.getBaseAttributes().mExtraRoleType == 129;
        }
        return false;
    }

    /**
     * @return true if the attendee is a panelist, false otherwise.
     */
    public boolean isPanelist() {
        Session session = getClientSession();
        if (session != null) {
            // Only extra role type 130 counts as panelist.
            return session.getBaseAttributes().mExtraRoleType == 130;
        }
        return false;
    }

    /**
     * @return true if the attendee is a team member, false otherwise.
     */
    public boolean isTeamMember() {
        Session session = getClientSession();
        if (session != null) {
            // Tests bit 0 of the client attendee's tags, the same test
            // isBreakoutRoomsSwitchingAllowed uses for team membership.
            return (getClientAttendee().getTags() & 1) != 0;
        }
        return false;
    }

    /**
     * @return True if the attendee is in the lobby, false otherwise.
     */
    public boolean isInLobby() {
        Session session = getClientSession();
        if (session != null) {
            // Reads the lobby flag from the live session, so it follows attendee updates without a
            // separate callback.
            return session.getBaseAttributes().mIsInLobby;
        }
        return false;
    }
    
    /**
     * @return client listening mode: listen only, lecture mode, Q&A or regular listening
     */
    public int getGroupsListeningMode() {
        Session session = getClientSession();
        // Outside the main room (sub-conference number not 0), or with no session, the mode is
        // always off regardless of Q&A or groups.
        if (session == null || session.getSubConfAttributes().mSubConfNumber != 0) {
            return LISTENING_MODE_OFF;
        }
        if (mIsQAModeActive) {
            return LISTENING_MODE_QA;
        }
        // Groups are scanned in index order, skipping role type 4. The first group with mute type
        // 1 or 2 decides. For example, groups [role 4 mute 1, role 2 mute 2, role 3 mute 1] skip
        // the first and return ON from the second. Mute types other than 1 and 2 let the scan
        // continue.
        for (int i = 0; i < mGroups.getGroupsAttributesCount(); i++) {
            GroupAttributes attr = mGroups.getGroupAttributesAt(i);
            if (attr.mRoleType != 4) {
                if (attr.mMuteType == 1) {
                    return LISTENING_MODE_LECTURE;
                } else if (attr.mMuteType == 2) {
                    return LISTENING_MODE_ON;
                }
            }
        }
        return LISTENING_MODE_OFF;
    }
    
    /**
     * @return true if any group is on hold
     */
    public boolean getGroupsHoldState() {
        // True as soon as one group is on hold, role type 4 included. It returns false for an
        // empty group list.
        for (int i = 0; i < mGroups.getGroupsAttributesCount(); i++) {
            GroupAttributes attr = mGroups.getGroupAttributesAt(i);
            if (attr.mIsOnHold) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return The breakout rooms by room number, or null if the controller is not initialized.
     */
    public Map<Integer, BreakoutRoom> getAvailableBreakoutRooms() {
        // Returns the controller's own map, so changes made by the caller, such as setting custom
        // names on its rooms, act on this controller's state.
        return isInitialized() ? mBreakoutRooms : null;
    }

    /**
     * Sets custom breakout room name.
     */
    public void setBreakoutRoomCustomName(int roomNumber, String customName) {
        // 0 not a room id, so breakoutRoomId should be > 0
        if (roomNumber <= 0 || TextUtils.isEmpty(customName)) {
            // Rooms are numbered from 1, and an empty name is ignored rather than clearing an
            // existing one.
            return;
        }

        // Only rooms already reported by the native side can be named; unknown numbers are
        // ignored.
        BreakoutRoom room = mBreakoutRooms.get(roomNumber);
        if (room != null) {
            room.setCustomName(customName);
        }
    }


    /**
     * Moves the client's session to a different main/breakout room.
     */
    public void moveClientSessionToBreakoutRoom(int subConfNumber) {
        // The permission check comes first, then the 0 to 9 range check, then a move only if the
        // target differs. For example, asking for 3 while already in 3 sends nothing, and asking
        // for 10 is dropped.
        if (!isBreakoutRoomsSwitchingAllowed()) {
            return;
        }
        if (subConfNumber < 0 || subConfNumber > 9) {
            return;
        }
        Session session = getClientSession();
        if (session != null && session.getSubConfAttributes().mSubConfNumber != subConfNumber) {
            // The move goes through the attendee controller using the client attendee's id, not
            // through a native call on this controller.
            getJniClient().getJniAttendeeController().moveToSubConference(getClientAttendee().getId(), subConfNumber);
        }
    }

    /**
     * Moves the client's session to the main conference
     */
    public void moveClientSessionToMainBreakoutRoom() {
        // Same permission gate as moveClientSessionToBreakoutRoom, but there is no range check
        // because the target is always the main room.
        if (!isBreakoutRoomsSwitchingAllowed()) {
            return;
        }
        Session session = getClientSession();
        if (session != null && session.getSubConfAttributes().mSubConfNumber != 0) {
            // Skipped when already in sub-conference 0, so repeated calls do not resend the move.
            getJniClient().getJniAttendeeController().moveToMainSubConference(getClientAttendee().getId());
        }
    }

    /**
     * @return true if the client attendee can switch breakout rooms, false otherwise.
     */
    public boolean isBreakoutRoomsSwitchingAllowed() {
        // Both role checks are computed before the switch. isModerator can be true without a
        // session via the moderator pin, while team membership needs a client attendee.
        Attendee clientAttendee = getClientAttendee();
        boolean isModeratorAttendee = isModerator();
        boolean isTeamAttendee = clientAttendee != null && (clientAttendee.getTags() & 1) != 0;

        switch (getJniClient().getJniMeetingAttributes().getSubConferenceAttribute()) {
            // Disable subconferences for all attendees.
            case 0: {
                return false;
            }
            // Enable subconferences for moderators only.
            case 1: {
                return isModeratorAttendee;
            }
            // Enabled subconferences for all attendees,
            // and allow all attendees to switch between subconferences.
            case 2:
            case 3: {
                return true;
            }
            // Enable subconferences for moderators + team members of the attendee's team
            // and allow the moderator + team members to switch between subconferences.
            case 4: {
                return isModeratorAttendee || isTeamAttendee;
            }
        }
        // Any sub-conference attribute value not listed above denies switching.
        return false;
    }

    public int getTimeLimitDuration() {
        return mTimeLimitDuration;
    }

    public int getTimeLimitTimeLeft() {
        return mTimeLimitTimeLeft;
    }

    public long getTimeLimitTimeUpdate(){
        return mTimeLimitUpdate;
    }

    /**
     * Clears every per-session cache except the breakout room map and the time limit fields, which
     * keep their values across sessions.
     */
    private void resetProperties(long sessionId) {
        mSessionId = sessionId;
        mIsLocked = false;
        mIsRecordingActive = false;
        mPin = null;
        mIsQAModeActive = false;
        mConferenceId = 0;
        mConferenceCreationTime = 0;
        mGroups.reset();
        mSoftPhoneRecordingState.clear();
    }

    /**
     * Both values are recomputed from current state for each listener and sent even if they did
     * not change. Every caller therefore announces listening mode and hold state together.
     */
    private void notifyListenersOnListeningModeChanged() {
        for (WeakReference<Listener> listenerWeakReference : mListeners) {
            final Listener listener = listenerWeakReference.get();
            if (listener != null) {
                listener.onSessionListeningModeChanged(getGroupsListeningMode());
            }
        }
        for (WeakReference<Listener> listenerWeakReference : mListeners) {
            final Listener listener = listenerWeakReference.get();
            if (listener != null) {
                listener.onSessionHoldStateChanged(getGroupsHoldState());
            }
        }
    }

    /**
     * Every native method takes the controller's native object pointer from getJniObjectPtr as its
     * first argument.
     */
    private native void jniProvidePassword(long object, String password);

    private native void jniStartRecording(long object);

    private native void jniStopRecording(long object);

    private native void jniStartSoftPhoneRecording(long object, String meetingId, String e164number, String callId);

    private native void jniStopSoftPhoneRecording(long object);

    private native void jniReact(long object, int reaction);

    private native void jniCreateRooms(long object, int roomCount);

    private native void jniCloseAllRooms(long object);

    private native void jniUpdateRooms(long object, int[] rooms);

    private native void jniSetRoomTimeout(long object, int seconds, int breakoutRoomNumber, boolean transferOnTimeout);

    private native void jniDeleteTimer(long object, int timerId);

    private native void jniSetQAMode(long object, boolean enable);

    private native void jniQaTalkNext(long object);

    private native void jniQaClearQueue(long object);

    private native void jniMuteGroup(long object, int roleType, int muteType);

    private native void jniHoldGroup(long object, boolean hold, int roleType);

    private native void jniToggleLock(long object);
    
    private native void jniSetConferenceAttribute(long object, String name, String value);

    //  Listener

    public interface Listener {

        /**
         * Notifies that the session failed to start.
         */
        void onSessionStartFailed(int status);
        /**
         * Notifies that the session was established.
         */
        void onSessionEstablished(long sessionId);
        /**
         * Notifies that the session is starting.
         */
        void onSessionStarting();
        /**
         * Notifies that the session has started.
         */
        void onSessionStarted();
        /**
         * Notifies that the client's attendee joined the session
         */
        void onSessionJoined();
        /**
         * Notifies that the session ended.
         */
        void onSessionEnded();
        /**
         * Notifies that the session terminated.
         */
        void onSessionTerminated();

        /**
         * Receives the cause string exactly as the native side passes it, without any local state
         * change.
         */
        void onSessionTerminateNotificationReceived(String causeOfTermination);

        /**
         * Notifies that the session's lock state changed.
         */
        void onSessionLockStateChanged(boolean isLocked);

        /**
         * Notifies that the session's recording state changed.
         */
        void onSessionRecordingStateChanged(boolean isActive);

        /**
         * Notifies that the session recording warning occurred.
         */
        void onSessionRecordingWarning(String reason);

        /**
         * Notifies that the session recording failure occurred.
         */
        void onSessionRecordingFailure(String reason);

        /**
         * Notifies that the session's softphone recording state changed.
         */
        void onSessionSoftPhoneRecordingStateChanged(long sessionId, boolean isActive);

        /**
         * Notifies that the session softphone recording warning occurred.
         */
        void onSessionSoftPhoneRecordingWarning(String reason);

        /**
         * Notifies that the session softphone recording failure occurred.
         */
        void onSessionSoftPhoneRecordingFailure(String reason);

        /**
         * Notifies that a session attribute changed.
         */
        void onSessionAttributeChanged(int id, int value);

        /**
         * Notifies that the session pin changed.
         */
        void onSessionPinChanged(String pin);

        /**
         * Notifies that clientSession's listening mode changed
         */
        void onSessionListeningModeChanged(int mode);

        /**
         * Notifies that clientSession's on/off hold state changed
         */
        void onSessionHoldStateChanged(boolean isOnHold);

        /**
         * Notifies that ringing has ended
         */
        void onSessionRingingTerminated(boolean joinedSession);

        /**
         * Notifies that meeting has password set
         */
        void onSessionPasswordRequired();

        /**
         * When the client is approved to move from the lobby.
         */
        void onSessionLobbyAdmit();

        /**
         * When the client reject to move from the lobby.
         */
        void onSessionLobbyReject();

        /**
         * Notifies that the session rooms changed.
         */
        void onSubConferenceRoomChanged(int[] availableRooms);

        /**
         * Notifies that the timer was set.
         */
        void onSessionSetTimer(int timerId, int seconds, String actions, String[] variables);

        /**
         * Notifies that the timer expired.
         */
        void onSessionExecTimer(int timerId);

        /**
         * Notifies that the timer was deleted.
         */
        void onSessionDeleteTimer(int timerId);

        /**
         * Notifies about the meeting time limit.
         *
         * @param duration - current time limit
         * @param timeLeft - how much time left to the time limit
         */
        void onSessionTimeLimit(int duration, int timeLeft);
    }

    /**
     * No-op implementation of every Listener method, so a subclass overrides only the events it
     * needs.
     */
    public static class ListenerImpl implements Listener {
        @Override
        public void onSessionStartFailed(int status) {
        }

        @Override
        public void onSessionEstablished(long sessionId) {
        }

        @Override
        public void onSessionStarting() {
        }

        @Override
        public void onSessionStarted() {
        }

        @Override
        public void onSessionJoined() {
        }

        @Override
        public void onSessionEnded() {
        }

        @Override
        public void onSessionTerminated() {
        }

        @Override
        public void onSessionTerminateNotificationReceived(String causeOfTermination) {
        }

        @Override
        public void onSessionLockStateChanged(boolean isLocked) {
        }

        @Override
        public void onSessionRecordingStateChanged(boolean isActive) {
        }

        @Override
        public void onSessionRecordingWarning(String reason) {
        }

        @Override
        public void onSessionRecordingFailure(String reason) {
        }

        @Override
        public void onSessionSoftPhoneRecordingStateChanged(long sessionId, boolean isActive) {
        }

        @Override
        public void onSessionSoftPhoneRecordingWarning(String reason) {
        }

        @Override
        public void onSessionSoftPhoneRecordingFailure(String reason) {
        }

        @Override
        public void onSessionAttributeChanged(int id, int value) {

        }

        @Override
        public void onSessionPinChanged(String pin) {

        }

        @Override
        public void onSessionListeningModeChanged(int mode) {

        }

        @Override
        public void onSessionHoldStateChanged(boolean isOnHold) {

        }

        @Override
        public void onSessionRingingTerminated(boolean joinedSession) {

        }

        @Override
        public void onSessionPasswordRequired() {
        }

        @Override
        public void onSessionLobbyAdmit() {
        }

        @Override
        public void onSessionLobbyReject() {
        }

        @Override
        public void onSubConferenceRoomChanged(int[] availableRooms) {
        }

        @Override
        public void onSessionSetTimer(int timerId, int seconds, String actions, String[] variables) {

        }

        @Override
        public void onSessionExecTimer(int timerId) {
        }

        @Override
        public void onSessionDeleteTimer(int timerId) {
        }

        @Override
        public void onSessionTimeLimit(int duration, int timeLeft) {
        }
    }

    /**
     * Utility functions
     */
    public static class Utils {

        /**
         * Each helper fetches the meeting client with JniMeetingClient.Instance.get(-1) and
         * returns false when none is available, instead of throwing.
         */
        public static boolean isClientSession(Session attendeeSession) {
            JniMeetingClient jniClient = JniMeetingClient.Instance.get(-1);
            return jniClient != null
                    && jniClient.getJniSessionController().isClientSession(attendeeSession);
        }

        public static boolean isClientAttendeeSession(Session attendeeSession) {
            JniMeetingClient jniClient = JniMeetingClient.Instance.get(-1);
            return jniClient != null
                    && jniClient.getJniSessionController().isClientAttendeeSession(attendeeSession);
        }

        public static boolean isClientAttendee(Attendee attendee) {
            JniMeetingClient jniClient = JniMeetingClient.Instance.get(-1);
            return jniClient != null
                    && jniClient.getJniSessionController().isClientAttendee(attendee);
        }
    }

    //  JNI callbacks

    private void jniOnSessionStartFailed(final int status) {

        // Carries the status through unchanged. No cached state is touched, so the controller
        // keeps whatever it held before the attempt.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    final Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionStartFailed(status);
                    }
                }
            }
        });
    }

    private void jniOnSessionEstablished(final long sessionId) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Reset runs before listeners are called, so they see the new session id with the
                // cleared lock, recording, pin, Q&A, group and softphone state.
                resetProperties(sessionId);

                // Records an analytics event before notifying listeners; it has no effect on
                // session state.
                Tracker.getInstance().trackEvent("mc_session_connect");

                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    final Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        // Passes the stored field rather than the argument; after the reset above
                        // the two are equal.
                        listener.onSessionEstablished(mSessionId);
                    }
                }
            }
        });
    }

    private void jniOnSessionStarting() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    final Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionStarting();
                    }
                }
            }
        });
    }

    private void jniOnSessionStarted(final long conferenceId, final long conferenceCreationTime,
                                     final boolean isRecordingActive, final boolean isLocked,
                                     final boolean isQAModeActive) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // All five flags are stored before notifying, so listeners reading the getters
                // inside onSessionStarted see the started conference's values.
                mConferenceId = conferenceId;
                mConferenceCreationTime = conferenceCreationTime;
                mIsRecordingActive = isRecordingActive;
                mIsLocked = isLocked;
                mIsQAModeActive = isQAModeActive;

                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    final Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionStarted();
                    }
                }
            }
        });
    }

    private void jniOnSessionJoined() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Records a join event; the cached state is unchanged.
                Tracker.getInstance().trackEvent("mc_session_join");

                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    final Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionJoined();
                    }
                }
            }
        });
    }

    private void jniOnSessionEnded() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Listeners are called before the reset, so inside onSessionEnded getters still
                // report the ending session's id, conference and flags.
                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    final Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionEnded();
                    }
                }

                // After the reset, isEstablished returns false and getClientSession returns null.
                resetProperties(0);
            }
        });
    }

    private void jniOnSessionTerminated() {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Same order as the ended callback: notify first, then reset with 0.
                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    final Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionTerminated();
                    }
                }

                resetProperties(0);
            }
        });
    }

    private void jniOnSessionTerminateNotificationReceived(final String causeOfTermination) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // This only forwards the cause; the session state is not reset here.
                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    final Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionTerminateNotificationReceived(causeOfTermination);
                    }
                }
            }
        });
    }

    private void jniOnSessionLockStateChanged(final boolean isLocked) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stored before the loop so getters and the passed value agree inside the listener
                // call.
                mIsLocked = isLocked;
                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    final Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionLockStateChanged(mIsLocked);
                    }
                }
            }
        });
    }

    private void jniOnSessionRecordingStateChanged(final boolean isRecordingActive) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // This is the value toggleRecording branches on next time.
                mIsRecordingActive = isRecordingActive;

                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    final Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionRecordingStateChanged(mIsRecordingActive);
                    }
                }
            }
        });
    }

    private void jniOnSessionRecordingWarning(final String reason) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // A warning leaves the cached recording state as it is.
                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    final Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionRecordingWarning(reason);
                    }
                }
            }
        });
    }

    private void jniOnSessionRecordingFailure(final String reason) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A failure does not clear mIsRecordingActive; only a state change callback does.
                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    final Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionRecordingFailure(reason);
                    }
                }
            }
        });
    }

    private void jniOnSessionSoftPhoneRecordingStateChanged(final long sessionId, final boolean isRecordingActive) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Stored for whatever session id arrives, so isSoftPhoneRecordingActive(long) can
                // answer for other sessions too.
                mSoftPhoneRecordingState.put(sessionId, isRecordingActive);

                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    final Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionSoftPhoneRecordingStateChanged(sessionId, isRecordingActive);
                    }
                }
            }
        });
    }

    private void jniOnSessionSoftPhoneRecordingWarning(final String reason) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // A warning leaves the per-session softphone flags as they are.
                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    final Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionSoftPhoneRecordingWarning(reason);
                    }
                }
            }
        });
    }

    private void jniOnSessionSoftPhoneRecordingFailure(final String reason) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A failure does not touch the per-session softphone flags.
                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    final Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionSoftPhoneRecordingFailure(reason);
                    }
                }
            }
        });
    }

    private void jniOnSessionAttributeChanged(final int id, final int value) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Attribute changes are only relayed, with no local cache.
                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    final Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionAttributeChanged(id, value);
                    }
                }
            }
        });
    }

    private void jniOnSessionPinChanged(final String pin) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stored before notifying so getPin matches the value listeners receive.
                mPin = pin;
                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    final Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionPinChanged(mPin);
                    }
                }
            }
        });
    }
    
    private void jniOnSessionQAModeChanged(final boolean isQAModeActive) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The flag is stored, then both listening mode and hold state are announced, even
                // though only the listening mode can differ.
                mIsQAModeActive = isQAModeActive;
                notifyListenersOnListeningModeChanged();
            }
        });
    }

    private void jniOnSessionGroupStateChanged(final int roleType, final int muteType, final boolean isOnHold) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The group is rebuilt from the three values and handed to mGroups before both
                // derived values are recomputed for listeners.
                mGroups.updateGroupAttributes(new GroupAttributes(roleType, muteType, isOnHold));
                notifyListenersOnListeningModeChanged();
            }
        });
    }
    
    private void jniOnSessionRingingTerminated(final boolean joinedSession) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only relayed; no cached state depends on ringing.
                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionRingingTerminated(joinedSession);
                    }
                }
            }
        });
    }

    private void jniOnSessionPasswordRequired() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Listeners are expected to answer through providePassword; nothing is stored
                // here.
                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionPasswordRequired();
                    }
                }
            }
        });
    }

    private void jniOnSessionLobbyAdmit() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The lobby flag itself is read from the session by isInLobby, not set here.
                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionLobbyAdmit();
                    }
                }
            }
        });
    }

    private void jniOnSessionLobbyReject() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only relayed; no cached state is changed.
                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionLobbyReject();
                    }
                }
            }
        });
    }

    private void jniOnSessionSubConferenceRoomsChanged(final int[] availableRooms) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // New room numbers get a default entry with no timer and an empty name. Existing
                // entries are kept so their custom names and timers survive.
                for (int roomId : availableRooms) {
                    if (!mBreakoutRooms.containsKey(roomId)) {
                        // Initialize breakout room with default values
                        mBreakoutRooms.put(roomId, new BreakoutRoom(roomId,
                                /* timeoutAt */ 0,
                                /* timerId */ 0,
                                /* customName */""));
                    }
                }
                // Drop rooms that are no longer available
                List<Integer> validRoomIds = new ArrayList<>();
                // Any room not in the new list is dropped. For example, a map with rooms 1, 2 and
                // 3 and available rooms [2, 4] ends with 2, still holding its old data, and a
                // fresh 4. An empty array empties the map.
                for (int roomId : availableRooms) {
                    validRoomIds.add(roomId);
                }
                mBreakoutRooms.keySet().retainAll(validRoomIds);

                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSubConferenceRoomChanged(availableRooms);
                    }
                }
            }
        });
    }

    private void jniOnSessionSetTimer(final int timerId, final int seconds, final String actions, final String[] variables) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // variables[0] is parsed as the room number. Only rooms already in the map get a
                // timer. timeoutAt is stored as wall-clock epoch seconds: at 1,000,000 ms with 60
                // seconds it becomes 1060.
                if (variables != null && variables[0] != null) {
                    // variables[0]  subconference number
                    int roomId = Integer.parseInt(variables[0]);
                    if (mBreakoutRooms.containsKey(roomId)) {
                        BreakoutRoom room = mBreakoutRooms.get(roomId);
                        room.setTimerId(timerId);
                        room.setTimeoutAt(System.currentTimeMillis() / 1000 + seconds);
                        mBreakoutRooms.put(roomId, room);
                    }
                }

                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionSetTimer(timerId, seconds, actions, variables);
                    }
                }
            }
        });
    }

    private void jniOnSessionExecTimer(final int timerId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Every room holding this timer id is cleared, not just the first. Zero marks a
                // room with no timer.
                for (Map.Entry<Integer, BreakoutRoom> entry : mBreakoutRooms.entrySet()) {
                    if (entry.getValue().getTimerId() == timerId) {
                        // We have found room which timer is expired
                        entry.getValue().setTimerId(0);
                        entry.getValue().setTimeoutAt(0);
                    }
                }
                // Listeners are called after the rooms are cleared, so a room read inside
                // onSessionExecTimer already shows no timer.
                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionExecTimer(timerId);
                    }
                }
            }
        });
    }

    private void jniOnSessionDeleteTimer(final int timerId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same clearing as the expired case, so getters cannot tell a deleted timer from
                // an expired one.
                for (Map.Entry<Integer, BreakoutRoom> entry : mBreakoutRooms.entrySet()) {
                    if (entry.getValue().getTimerId() == timerId) {
                        // We have found room which timer was deleted
                        entry.getValue().setTimerId(0);
                        entry.getValue().setTimeoutAt(0);
                    }
                }
                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSessionDeleteTimer(timerId);
                    }
                }
            }
        });
    }

    private void jniOnSessionTimeLimit(final int duration, final int timeLeft) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTimeLimitDuration = duration;
                mTimeLimitTimeLeft = timeLeft;
                // Uses seconds of elapsedRealtime, which is monotonic since boot. This is unlike
                // breakout room timeouts, which use System.currentTimeMillis epoch seconds.
                mTimeLimitUpdate = SystemClock.elapsedRealtime()/1000;

                for (WeakReference<Listener> listenerWeakReference : mListeners) {
                    Listener listener = listenerWeakReference.get();
                    if (listener != null) {
                        // The raw values are passed on; the stored update time is only available
                        // through getTimeLimitTimeUpdate.
                        listener.onSessionTimeLimit(duration, timeLeft);
                    }
                }
            }
        });
    }

    //  Listeners

    private final JniMeetingClient.Listener mJniMeetingClientListener = new JniMeetingClient.ListenerImpl() {
        @Override
        public void onInitialized(JniMeetingClient jniClient) {
            // The attendee listener is attached only here, after the client is initialized.
            // destroy removes it.
            jniClient.getJniAttendeeController().addListener(mAttendeeControllerListener);
        }
    };

    private final JniAttendeeController.Listener mAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {
        @Override
        public void onAttendeeAction(Session session, int action, int flags) {
            // Only actions 0, 1 and 5 with flag bit 0 set trigger a new listening mode and hold
            // state announcement. All other actions and flags are ignored.
            switch (action) {
                case 0:
                case 1:
                case 5: {
                    // Listening mode is an accumulated parameter for our listening mode
                    // and we should notify about any conference or attendee parameters impact.
                    if ((flags & 1) != 0) {
                        notifyListenersOnListeningModeChanged();
                    }
                    break;
                }
            }
        }
    };


}
