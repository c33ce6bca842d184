/*
 * Mirrors one meeting session's state on the client and relays commands to a native engine.
 * Command methods pass the controller's native pointer to native jni methods, and most of them do
 * so only when isInitialized() holds. The jniOn callbacks post their work to mHandler, update
 * cached fields, then notify each listener still reachable through its weak reference. mSessionId,
 * set when the session is established, anchors lookups of the client's own Session and Attendee in
 * the attendee controller, and resetProperties clears most cached state on establishment and on
 * termination. Call ids and retained call lists sit in static maps keyed by the native pointer
 * value.
 */
package com.telvovia.meetingclient.jni;

import android.os.SystemClock;

import com.telvovia.commonlib.tracker.Tracker;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.IntArrayList;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.SparseBoolArrayWithLongKey;
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.BreakoutRoom;
import com.telvovia.meetingclient.jni.model.GroupAttributes;
import com.telvovia.meetingclient.jni.model.Groups;
import com.telvovia.meetingclient.jni.model.Session;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JniSessionController extends JniController {

    /**
     * Shared with SpotlightDataProcessor, which logs its parse failures through this logger.
     */
    static final Log.Logger LOGGER = new Log.Logger(JniSessionController.class);

    /**
     * Static, so a stored call id outlives any one instance; entries are keyed by the native
     * pointer value from getJniObjectPtr(), and getCallId falls back to JniApi.INVALID_CALL_ID
     * when the current pointer has no entry.
     */
    private static final HashMap<Long, Integer> sCalls = new HashMap<>();
    /**
     * Static list of retained call ids per native pointer value, rebuilt wholesale by
     * jniOnSessionRetainedCallsChanged and read by getRetainedCallIds.
     */
    private static final HashMap<Long, IntArrayList> sRetainedCalls = new HashMap<>();

    /**
     * Every native callback posts through this handler, so the fields below change, and listeners
     * are called, only from runnables it runs; destroy() shuts it down.
     */
    private final JniHandler mHandler = new JniHandler();
    /**
     * Listeners are held weakly, so one the caller does not keep strongly can stop receiving
     * events; every dispatch loop skips cleared references.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * Soft-phone recording flags keyed by session id, filled by the state-change callback for any
     * session and cleared by resetProperties.
     */
    private final SparseBoolArrayWithLongKey mSoftPhoneRecordingState = new SparseBoolArrayWithLongKey();
    /**
     * Video override flags keyed by session id, set and deleted by the media-override callbacks;
     * the index accessors below walk them in the array's own order.
     */
    private final SparseBoolArrayWithLongKey mVideoMediaOverrides = new SparseBoolArrayWithLongKey();
    private final SparseBoolArrayWithLongKey mScreenSharingMediaOverrides = new SparseBoolArrayWithLongKey();
    /**
     * Group policies per role, fed from jniOnSessionGroupStateChanged and read by the
     * listening-mode and hold-state queries.
     */
    private final Groups mGroups = new Groups();
    /**
     * Breakout rooms by room number; resetProperties leaves them alone, and entries go away only
     * through closeAllRooms, updateRooms or a room-list callback that omits them.
     */
    private final Map<Integer, BreakoutRoom> mBreakoutRooms = new HashMap<>();
    /**
     * Last spotlight app data known to this client, whether set locally or received; replaced only
     * when a map that differs from it arrives.
     */
    private final Map<String, String> mSpotlightAttributes = new HashMap<>();

    /**
     * Zero means no established session: getClientSession and getClientAttendee return null, and
     * the isClient checks return false, while it is zero.
     */
    private long mSessionId = 0;
    private long mConferenceId = 0;
    private long mConferenceCreationTime = 0;
    private boolean mIsJoined = false;
    private boolean mIsLocked = false;
    private boolean mIsRecordingActive = false;
    private String mPin = null;
    private boolean mIsQAModeActive = false;
    /**
     * The three time-limit fields survive resetProperties; mTimeLimitUpdate holds the
     * elapsedRealtime second at which the values last arrived.
     */
    private int mTimeLimitDuration = 0;
    private int mTimeLimitTimeLeft = 0;
    private long mTimeLimitUpdate = 0;

    /**
     * Only the meeting-client listener is registered here; the attendee-controller listener is
     * added later, from that listener's onInitialized.
     */
    public JniSessionController(final JniMeetingClient jniClient) {
        super(jniClient);
        getJniClient().addListener(mJniMeetingClientListener);
    }

    /**
     * Unregisters from both the meeting client and the attendee controller, drops every listener
     * and shuts the handler before bind(0); the static call maps keep their entries.
     */
    public void destroy() {
        getJniClient().removeListener(mJniMeetingClientListener);
        getJniClient().getJniAttendeeController().removeListener(mAttendeeControllerListener);
        mListeners.clear();
        mHandler.destroy();
        bind(0);
    }

    // Listener

    public interface Listener {

        void onSessionStartFailed(int errorCode);

        void onSessionEstablished(long sessionId);

        void onSessionStarting();

        void onSessionStarted();

        void onSessionJoined();

        void onSessionEnded(int id);

        /**
         * Never fired for the reason "retained", which goes to onSessionRetained instead; only
         * this path can reset the cached session state.
         */
        void onSessionTerminated(int id, String reason);

        void onSessionRetained(int id);

        void onSessionLockStateChanged(boolean isLocked);

        void onSessionRecordingStateChanged(boolean isActive);

        void onSessionRecordingWarning(String warningText);

        void onSessionRecordingFailure(String warningText);

        void onSessionSoftPhoneRecordingStateChanged(long sessionId, boolean isActive);

        void onSessionSoftPhoneRecordingWarning(String warningText);

        void onSessionSoftPhoneRecordingFailure(String warningText);

        void onSessionAttributeChanged(int attrType, int attrValue);

        void onSessionPinChanged(String pin);

        void onSessionGroupAttributesChanged();

        void onSessionRingingTerminated(boolean byBusySignal);

        void onSessionPasswordRequired();

        void onSessionLobbyAdmit();

        void onSessionLobbyReject();

        void onSubConferenceRoomChanged(int[] appData);

        void onSessionSetTimer(int timerId, int duration, String action, String[] params);

        void onSessionExecTimer(int timerId);

        void onSessionDeleteTimer(int timerId);

        void onSessionSpotlightAppDataChanged(Map<String, String> attributes);

        void onSessionTimeLimit(int timeSeconds, int timeLeft);

        void onSessionRetainedCallsChanged();

        void onSessionMediaOverridesChanged();
    }

    /**
     * No-op implementation of every Listener method, so a subclass overrides only the events it
     * needs.
     */
    public static class ListenerImpl implements Listener {

        public ListenerImpl() {
            // Nothing
        }

        @Override
        public void onSessionStartFailed(int errorCode) {
            // Nothing
        }

        @Override
        public void onSessionEstablished(final long sessionId) {
            // Nothing
        }

        @Override
        public void onSessionStarting() {
            // Nothing
        }

        @Override
        public void onSessionStarted() {
            // Nothing
        }

        @Override
        public void onSessionJoined() {
            // Nothing
        }

        @Override
        public void onSessionEnded(int id) {
            // Nothing
        }

        @Override
        public void onSessionTerminated(int id, String reason) {
            // Nothing
        }

        @Override
        public void onSessionRetained(int id) {
            // Nothing
        }

        @Override
        public void onSessionLockStateChanged(boolean isLocked) {
            // Nothing
        }

        @Override
        public void onSessionRecordingStateChanged(boolean isActive) {
            // Nothing
        }

        @Override
        public void onSessionRecordingWarning(String warningText) {
            // Nothing
        }

        @Override
        public void onSessionRecordingFailure(String warningText) {
            // Nothing
        }

        @Override
        public void onSessionSoftPhoneRecordingStateChanged(long sessionId, boolean isActive) {
            // Nothing
        }

        @Override
        public void onSessionSoftPhoneRecordingWarning(String warningText) {
            // Nothing
        }

        @Override
        public void onSessionSoftPhoneRecordingFailure(String warningText) {
            // Nothing
        }

        @Override
        public void onSessionAttributeChanged(int attrType, int attrValue) {
            // Nothing
        }

        @Override
        public void onSessionPinChanged(String pin) {
            // Nothing
        }

        @Override
        public void onSessionGroupAttributesChanged() {
            // Nothing
        }

        @Override
        public void onSessionRingingTerminated(boolean byBusySignal) {
            // Nothing
        }

        @Override
        public void onSessionPasswordRequired() {
            // Nothing
        }

        @Override
        public void onSessionLobbyAdmit() {
            // Nothing
        }

        @Override
        public void onSessionLobbyReject() {
            // Nothing
        }

        @Override
        public void onSubConferenceRoomChanged(int[] appData) {
            // Nothing
        }

        @Override
        public void onSessionSetTimer(int timerId, int duration, String action, String[] params) {
            // Nothing
        }

        @Override
        public void onSessionExecTimer(int timerId) {
            // Nothing
        }

        @Override
        public void onSessionDeleteTimer(int timerId) {
            // Nothing
        }

        @Override
        public void onSessionSpotlightAppDataChanged(Map<String, String> attributes) {
            // Nothing
        }

        @Override
        public void onSessionTimeLimit(int timeSeconds, int timeLeft) {
            // Nothing
        }

        @Override
        public void onSessionRetainedCallsChanged() {
            // Nothing
        }

        @Override
        public void onSessionMediaOverridesChanged() {
            // Nothing
        }
    }

    /**
     * Stored as a weak reference, so the caller must hold the listener strongly for as long as it
     * wants events.
     */
    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public long getClientSessionId() {
        return mSessionId;
    }

    /**
     * Looked up afresh on each call; null when no session id is set or when the attendee list has
     * no session with that id.
     */
    public Session getClientSession() {
        return ((mSessionId != 0) ?
                getJniClient().getJniAttendeeController().getAttendees().findSessionBySessionId(mSessionId) : null);
    }

    public Attendee getClientAttendee() {
        return ((mSessionId != 0) ?
                getJniClient().getJniAttendeeController().getAttendees().findAttendeeBySessionId(mSessionId) : null);
    }

    /**
     * Zero both for the main conference and when no client session is found.
     */
    public int getClientSessionSubConferenceNumber() {
        final Session session = getClientSession();
        return ((session != null) ? session.getSubConfAttributes().mSubConfNumber : 0);
    }

    /**
     * Compares session ids taken from the base attributes; false before establishment or for a
     * null session.
     */
    public boolean isClientSession(final Session session) {
        return ((mSessionId != 0) && (session != null) && (mSessionId == session.getBaseAttributes().mSessionId));
    }

    /**
     * True when the given session is listed under the same attendee as the client's own session,
     * not only when it is that session; false if either side is missing.
     */
    public boolean isClientAttendeeSession(final Session session) {
        if ((mSessionId != 0) && (session != null)) {
            final Attendee attendee = getJniClient().getJniAttendeeController().getAttendees().findAttendeeBySessionId(mSessionId);
            return ((attendee != null) && (attendee.findSessionIndexBySessionId(session.getBaseAttributes().mSessionId) != -1));
        }
        return false;
    }

    /**
     * True when the client's own session id is among the attendee's sessions.
     */
    public boolean isClientAttendee(final Attendee attendee) {
        return ((mSessionId != 0) && (attendee != null) && (attendee.findSessionIndexBySessionId(mSessionId) != -1));
    }

    public long getConferenceId() {
        return mConferenceId;
    }

    public long getConferenceCreationTime() {
        return mConferenceCreationTime;
    }

    /**
     * Reads the static map under the current native pointer; returns JniApi.INVALID_CALL_ID until
     * setCallId has stored a value for that pointer.
     */
    public int getCallId() {
        final Integer callId = sCalls.get(getJniObjectPtr());
        return ((callId != null) ? callId : JniApi.INVALID_CALL_ID);
    }

    /**
     * Overwrites any id stored earlier for the same pointer value.
     */
    public void setCallId(final int callId) {
        sCalls.put(getJniObjectPtr(), callId);
    }

    /**
     * Zero when no client session is found, otherwise the creation time from that session's base
     * attributes.
     */
    public long getSessionCreationTime() {
        final Session session = getClientSession();
        return ((session != null) ? session.getBaseAttributes().mCreationTime : 0);
    }

    public boolean isJoined() {
        return mIsJoined;
    }

    public boolean isLocked() {
        return mIsLocked;
    }

    // Commands

    public void startRecording() {
        // Like each command below that checks isInitialized(), it is dropped without notice when
        // the controller is not initialized; nothing is queued for later.
        if (isInitialized()) {
            jniStartRecording(getJniObjectPtr());
        }
    }

    public void providePassword(final String password) {
        if (isInitialized()) {
            jniProvidePassword(getJniObjectPtr(), password);
        }
    }

    public void stopRecording() {
        if (isInitialized()) {
            jniStopRecording(getJniObjectPtr());
        }
    }

    /**
     * Chooses from the cached mIsRecordingActive, which only the recording-state callback updates,
     * not from the command just sent.
     */
    public void toggleRecording() {
        if (isInitialized()) {
            if (!mIsRecordingActive) {
                startRecording();
            } else {
                stopRecording();
            }
        }
    }

    /**
     * The call id here is a string passed straight to native, unlike the int ids kept in the
     * static call map.
     */
    public void startSoftPhoneRecording(final String callId, final String phoneNumber, final String contactName) {
        if (isInitialized()) {
            jniStartSoftPhoneRecording(getJniObjectPtr(), callId, phoneNumber, contactName);
        }
    }

    public void stopSoftPhoneRecording() {
        if (isInitialized()) {
            jniStopSoftPhoneRecording(getJniObjectPtr());
        }
    }

    public void react(final int reactId) {
        if (isInitialized()) {
            jniReact(getJniObjectPtr(), reactId);
        }
    }

    public void createRooms(final int numberOfRooms) {
        if (isInitialized()) {
            jniCreateRooms(getJniObjectPtr(), numberOfRooms);
        }
    }

    /**
     * The local map is emptied before the native call, so getAvailableBreakoutRooms is empty at
     * once, whatever the native side reports later.
     */
    public void closeAllRooms() {
        if (isInitialized()) {
            mBreakoutRooms.clear();
            jniCloseAllRooms(getJniObjectPtr());
        }
    }

    /**
     * delays goes to native unchanged; expiredRoomId is removed only from the local map, and a
     * number with no entry changes nothing.
     */
    public void updateRooms(final int[] delays, final int expiredRoomId) {
        if (isInitialized()) {
            jniUpdateRooms(getJniObjectPtr(), delays);
            mBreakoutRooms.remove(expiredRoomId);
        }
    }

    public void setRoomTimeout(final int roomNumber, final int delay, boolean force) {
        if (isInitialized()) {
            jniSetRoomTimeout(getJniObjectPtr(), roomNumber, delay, force);
        }
    }

    public void deleteTimer(final int timerId) {
        if (isInitialized()) {
            jniDeleteTimer(getJniObjectPtr(), timerId);
        }
    }

    public void setQAMode(final boolean enable) {
        if (isInitialized()) {
            jniSetQAMode(getJniObjectPtr(), enable);
        }
    }

    public void qaTalkNext() {
        if (isInitialized()) {
            jniQaTalkNext(getJniObjectPtr());
        }
    }

    public void qaClearQueue() {
        if (isInitialized()) {
            jniQaClearQueue(getJniObjectPtr());
        }
    }

    public void muteGroup(final int groupId, final int mutePolicy) {
        if (isInitialized()) {
            jniMuteGroup(getJniObjectPtr(), groupId, mutePolicy);
        }
    }

    public void holdGroup(final boolean hold, final int groupId) {
        if (isInitialized()) {
            jniHoldGroup(getJniObjectPtr(), hold, groupId);
        }
    }

    public void toggleLock() {
        if (isInitialized()) {
            jniToggleLock(getJniObjectPtr());
        }
    }

    public void setConferenceAttribute(final String attrType, final String attrValue) {
        if (isInitialized()) {
            jniSetConferenceAttribute(getJniObjectPtr(), attrType, attrValue);
        }
    }

    public boolean isRecordingActive() {
        return mIsRecordingActive;
    }

    /**
     * Reads the flag stored under the client's own session id.
     */
    public boolean isSoftPhoneRecordingActive() {
        return mSoftPhoneRecordingState.get(mSessionId);
    }

    public boolean isSoftPhoneRecordingActive(final long sessionId) {
        return mSoftPhoneRecordingState.get(sessionId);
    }

    public int getVideoMediaOverridesCount() {
        return mVideoMediaOverrides.size();
    }

    /**
     * Index runs from 0 to getVideoMediaOverridesCount() minus one; pair it with
     * getVideoMediaOverrideValue at the same index to walk every override.
     */
    public long getVideoMediaOverrideSessionId(final int index) {
        return mVideoMediaOverrides.keyAt(index);
    }

    public boolean getVideoMediaOverrideValue(final int index) {
        return mVideoMediaOverrides.valueAt(index);
    }

    /**
     * With no entry the answer is false, the same as an override stored as false; the two-argument
     * form lets the caller pick a distinct default.
     */
    public boolean findVideoMediaOverride(final long sessionId) {
        return mVideoMediaOverrides.get(sessionId, false);
    }

    public boolean findVideoMediaOverride(final long sessionId, boolean defaultValue) {
        return mVideoMediaOverrides.get(sessionId, defaultValue);
    }

    public int getScreenSharingMediaOverridesCount() {
        return mScreenSharingMediaOverrides.size();
    }

    public long getScreenSharingMediaOverrideSessionId(final int index) {
        return mScreenSharingMediaOverrides.keyAt(index);
    }

    public boolean getScreenSharingMediaOverrideValue(final int index) {
        return mScreenSharingMediaOverrides.valueAt(index);
    }

    public boolean findScreenSharingMediaOverride(final long sessionId) {
        return mScreenSharingMediaOverrides.get(sessionId, false);
    }

    public boolean findScreenSharingMediaOverride(final long sessionId, boolean defaultValue) {
        return mScreenSharingMediaOverrides.get(sessionId, defaultValue);
    }

    public String getPin() {
        return mPin;
    }

    /**
     * Checks only mSessionId, so this turns true at the established callback, before the started
     * or joined callbacks.
     */
    public boolean isEstablished() {
        return (mSessionId != 0);
    }

    /**
     * Once the client session is known, the role comes from its base attributes; before that the
     * answer is whether the meeting parameters hold a non-empty moderator PIN.
     */
    public boolean isModerator() {
        final Session session = getClientSession();
        return ((session != null) ? (session.getBaseAttributes().mRoleType == JniApi.ROLE_TYPE_MODERATOR) :
                !TextUtils.isEmpty(getJniClient().getJniMeetingParams().getModeratorPin()));
    }

    public boolean isCoHost() {
        final Session session = getClientSession();
        return (session != null) && (session.getBaseAttributes().mExtraRoleType == JniApi.ROLE_TYPE_CO_HOST);
    }

    public boolean isPanelist() {
        final Session session = getClientSession();
        return (session != null) && (session.getBaseAttributes().mExtraRoleType == JniApi.ROLE_TYPE_PANELIST);
    }

    /**
     * Tests the team-member bit in the client attendee's tags.
     */
    public boolean isTeamMember() {
        final Session session = getClientSession();
        return (session != null) && (getClientAttendee().getTags() & JniApi.CALL_TAGS_TEAM_MEMBER) != 0;
    }

    public boolean isInLobby() {
        final Session session = getClientSession();
        return (session != null) && (session.getBaseAttributes().mIsInLobby);
    }

    /**
     * Only the main conference (subconference 0) reports a mode. Active QA mode wins outright;
     * otherwise the first group in list order whose role is not listener and whose mute policy is
     * 1 or 2 decides. Example: groups [listener with policy 1, another role with policy 2] give
     * LISTENING_MODE_ON, because the listener group is skipped.
     */
    public int getGroupsListeningMode() {
        final Session session = getClientSession();
        if (session != null && session.getSubConfAttributes().mSubConfNumber == 0) {
            if (mIsQAModeActive) {
                return LISTENING_MODE_QA;
            } else {
                for (int i = 0; i < mGroups.getGroupsAttributesCount(); ++i) {
                    final GroupAttributes groupAttributes = mGroups.getGroupAttributesAt(i);
                    // Groups with role 4 do not affect the listening mode
                    if (groupAttributes.mRole != JniApi.ROLE_TYPE_LISTENER) {
                        if (groupAttributes.mMutePolicy == 1) {
                            return LISTENING_MODE_LECTURE;
                        }

                        if (groupAttributes.mMutePolicy == 2) {
                            return LISTENING_MODE_ON;
                        }
                    }
                }
            }
        }
        return LISTENING_MODE_OFF;
    }

    /**
     * True as soon as any group of any role has its hold policy set; false when there are no
     * groups.
     */
    public boolean getGroupsHoldState() {
        for (int i = 0; i < mGroups.getGroupsAttributesCount(); ++i) {
            final GroupAttributes groupAttributes = mGroups.getGroupAttributesAt(i);
            if (groupAttributes.mHoldPolicy) {
                return true;
            }
        }
        return false;
    }

    public GroupAttributes findGroupAttributes(final int roleType) {
        return mGroups.findGroupAttributes(roleType);
    }

    /**
     * Returns map of available Breakout Rooms
     * @return Map of available breakout rooms or null, if this session is not yet initialized
     */
    public Map<Integer, BreakoutRoom> getAvailableBreakoutRooms() {
        // The controller's own map is returned, not a copy, so later callbacks change what the
        // caller holds, and changes made by the caller change the controller's rooms.
        return isInitialized() ? mBreakoutRooms : null;
    }

    /**
     * Assigns user-defined name to breakout room
     * @param roomNumber - room number
     * @param customName - user-defined name
     */
    public void setBreakoutRoomCustomName(final int roomNumber, final String customName) {
        // Room 0, empty names and rooms not yet in the map are ignored; the name lives on the room
        // object, so it survives room-list callbacks that still include the room.
        if (roomNumber > 0 && !TextUtils.isEmpty(customName)) {
            BreakoutRoom room = mBreakoutRooms.get(roomNumber);
            if (room != null) {
                room.setCustomName(customName);
            }
        }
    }

    /**
     * Moves this session to specified room
     * @param newRoom - room number
     */
    public void moveClientSessionToBreakoutRoom(final int newRoom) {
        // A move is requested only for rooms 0 to 9 other than the current one, through the
        // attendee controller with the client attendee's id.
        if (isBreakoutRoomsSwitchingAllowed()) {
            if (newRoom >= 0 && newRoom <= 9) {
                final Session session = getClientSession();
                if (session != null) {
                    final int currentRoom = session.getSubConfAttributes().mSubConfNumber;
                    if (currentRoom != newRoom) {
                        getJniClient().getJniAttendeeController().moveToSubConference(getClientAttendee().getId(), newRoom);
                    }
                }
            }
        }
    }

    /**
     * Moves this session to the main conference room
     */
    public void moveClientSessionToMainBreakoutRoom() {
        // Requests a move only while the client sits in a subconference, that is, when its number
        // is not 0.
        if (isBreakoutRoomsSwitchingAllowed()) {
            final Session session = getClientSession();
            if (session != null) {
                final int currentRoom = session.getSubConfAttributes().mSubConfNumber;
                if (currentRoom != 0) {
                    getJniClient().getJniAttendeeController().moveToMainSubConference(getClientAttendee().getId());
                }
            }
        }
    }

    /**
     * Returns false, so both move methods return before reaching their checks.
     */
    public boolean isBreakoutRoomsSwitchingAllowed() {
        return false;
    }

    public int getTimeLimitDuration() {
        return mTimeLimitDuration;
    }

    public int getTimeLimitTimeLeft() {
        return mTimeLimitTimeLeft;
    }

    public long getTimeLimitTimeUpdate() {
        return mTimeLimitUpdate;
    }

    /**
     * Unlike most commands above, retainCall and hangUpCall go to native without checking
     * isInitialized().
     */
    public void retainCall(final int callId) {
        jniRetainCall(getJniObjectPtr(), callId);
    }

    public void hangUpCall(final int callId) {
        jniHangupCall(getJniObjectPtr(), callId);
    }

    /**
     * Returns CommonUtils.EMPTY_INTS when no list has been stored for the current pointer.
     */
    public int[] getRetainedCallIds() {
        final IntArrayList calls = sRetainedCalls.get(getJniObjectPtr());
        return (calls != null) ? calls.toArray() : CommonUtils.EMPTY_INTS;
    }

    /**
     * Joins the pairs as key=value with '&' between them and sends the key, a space and the pairs
     * in double quotes. Example: key "spotlight" with {calls=5,7} gives spotlight "calls=5,7";
     * pair order follows the map's iteration order. Nothing is escaped, so a '&' inside a value is
     * read back by SpotlightDataProcessor as a pair separator.
     */
    public void setAppData(String key, Map<String, String> attributes) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            try {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
            } catch (Exception e) {
                // Do nothing
            }
        }
        jniSetAppData(getJniObjectPtr(), key + " " + "\"" + sb + "\"");
    }

    public static final String APP_DATA_KEY_SPOTLIGHT = "spotlight";
    public static final String APP_DATA_KEY_CALLS = "calls";

    /**
     * Starts from a copy of the current attributes so other keys are kept. It then sets "calls" to
     * the ids joined by commas, so {5, 7} becomes "5,7", or removes the key when calls is null.
     * The result is applied locally before it is sent, and an empty array yields an empty calls
     * value rather than a removal.
     */
    public void setSpotlightAppData(final long[] calls) {
        final Map<String, String> attributes = new HashMap<>(mSpotlightAttributes);
        if (calls != null) {
            final List<String> list = new ArrayList<>();
            for (final long call : calls) {
                list.add(Long.toString(call));
            }
            attributes.put(APP_DATA_KEY_CALLS, String.join(",", list));
        } else {
            attributes.remove(APP_DATA_KEY_CALLS);
        }
        applySpotlightAttributes(attributes);
        setAppData(APP_DATA_KEY_SPOTLIGHT, attributes);
    }

    /**
     * A read-only view, so it reflects later spotlight updates rather than a snapshot.
     */
    public Map<String, String> getSpotlightAttributes() {
        return Collections.unmodifiableMap(mSpotlightAttributes);
    }

    /**
     * Skips both the replacement and the notification when the map equals the current one, so
     * receiving attributes that setSpotlightAppData already applied does not notify again;
     * listeners get the argument map, not mSpotlightAttributes.
     */
    private void applySpotlightAttributes(final Map<String, String> attributes) {
        if (!mSpotlightAttributes.equals(attributes)) {
            mSpotlightAttributes.clear();
            mSpotlightAttributes.putAll(attributes);
            LOGGER.i("Spotlight attributes updated: " + mSpotlightAttributes);
            for (WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onSessionSpotlightAppDataChanged(attributes);
                }
            }
        }
    }

    /**
     * Called with the new id on establishment and with 0 on termination; breakout rooms, spotlight
     * attributes, time-limit values and the static call maps are left untouched.
     */
    private void resetProperties(final long sessionId) {
        mSessionId = sessionId;
        mIsJoined = false;
        mIsLocked = false;
        mIsRecordingActive = false;
        mPin = null;
        mIsQAModeActive = false;
        mConferenceId = 0;
        mConferenceCreationTime = 0;
        mGroups.reset();
        mSoftPhoneRecordingState.clear();
        mVideoMediaOverrides.clear();
        mScreenSharingMediaOverrides.clear();
    }

    private void notifyListenersOnGroupAttributesChanged() {
        // Notify
        for (WeakReference<Listener> listenerRef : mListeners) {
            final Listener listener = listenerRef.get();
            if (listener != null) {
                listener.onSessionGroupAttributesChanged();
            }
        }
    }

    private native void jniProvidePassword(final long thiz, final String password);

    private native void jniStartRecording(final long thiz);

    private native void jniStopRecording(final long thiz);

    private native void jniStartSoftPhoneRecording(final long thiz, final String callId, final String phoneNumber, final String contactName);

    private native void jniStopSoftPhoneRecording(final long thiz);

    private native void jniReact(final long thiz, final int reactId);

    private native void jniCreateRooms(final long thiz, final int numberOfRooms);

    private native void jniCloseAllRooms(final long thiz);

    private native void jniUpdateRooms(final long thiz, final int[] delays);

    private native void jniSetRoomTimeout(final long thiz, final int roomNumber, final int delay, boolean force);

    private native void jniDeleteTimer(final long thiz, final int timerId);

    private native void jniSetQAMode(final long thiz, final boolean enable);

    private native void jniQaTalkNext(final long thiz);

    private native void jniQaClearQueue(final long thiz);

    private native void jniMuteGroup(final long thiz, final int groupId, final int mutePolicy);

    private native void jniHoldGroup(final long thiz, final boolean hold, final int groupId);

    private native void jniToggleLock(final long thiz);

    private native void jniSetConferenceAttribute(final long thiz, final String attrType, final String attrValue);

    private native void jniRetainCall(final long thiz, final int id);

    private native void jniHangupCall(final long thiz, final int id);

    private native void jniSetAppData(final long thiz, final String data);

    /*
     * jniMeetingClientListener
     */

    private final JniMeetingClient.Listener mJniMeetingClientListener = new JniMeetingClient.ListenerImpl() {

        @Override
        public void onInitialized(final JniMeetingClient jniClient) {
            // The attendee listener is registered only once the meeting client reports it is
            // initialized; destroy removes it whether or not that happened.
            jniClient.getJniAttendeeController().addListener(mAttendeeControllerListener);
        }
    };

    /*
     * mAttendeeControllerListener
     */

    private final JniAttendeeController.Listener mAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {

        // Last seen host state of the client attendee; it starts false, so only a change from
        // moderator to non-moderator schedules a soft-phone recording stop.
        boolean mIsHost = false;

        @Override
        public void onAttendeeAfterAction(final Session session, final int actionId, final int options) {
            // Join, drop and subconference updates that carry the client-session flag are reported
            // to listeners as a group-attribute change.
            switch (actionId) {
                case JniAttendeeController.ACTION_JOIN:
                case JniAttendeeController.ACTION_DROP:
                case JniAttendeeController.ACTION_UPDATE_SUB_CONFERENCE_ATTRIBUTES: {
                    if ((options & JniAttendeeController.ACTION_FLAG_CLIENT_SESSION) != 0) {
                        notifyListenersOnGroupAttributesChanged();
                    }
                    break;
                }
            }

            switch (actionId) {
                case JniAttendeeController.ACTION_UPDATE_BASE_ATTRIBUTES: {
                    final Attendee clientAttendee = JniSessionController.this.getClientAttendee();
                    // Acts only on base-attribute updates of the client's own session, and only
                    // when the client attendee can be found.
                    if (((options & JniAttendeeController.ACTION_FLAG_CLIENT_SESSION) != 0) && (clientAttendee != null)) {
                        final boolean isHost = clientAttendee.getRoleType() == JniApi.ROLE_TYPE_MODERATOR;
                        if (mIsHost != isHost) {
                            mIsHost = isHost;
                            if (!mIsHost) {
                                // Posted rather than called directly, so the stop runs from the
                                // handler after this attendee callback returns;
                                // stopSoftPhoneRecording still requires isInitialized().
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        JniSessionController.this.stopSoftPhoneRecording();
                                    }
                                });
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /*
     * JNI callbacks
     */

    private void jniOnSessionStartFailed(final int errorCode) {
        // Each jniOn callback below does its work in a runnable on mHandler; its arguments are
        // captured as final values, and a listener collected before the runnable runs is skipped.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionStartFailed(errorCode);
                    }
                }
            }
        });
    }

    private void jniOnSessionEstablished(final long sessionId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clears the previous session's state and stores the new id before listeners run,
                // so they see a fresh controller; the tracker event is sent only when tracking is
                // enabled in the meeting settings.
                resetProperties(sessionId);
                if (getJniClient().getJniMeetingSettings().getTrackerEnabled()) {
                    Tracker.getInstance().trackEvent("mc_session_connect");
                }
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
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
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionStarting();
                    }
                }
            }
        });
    }

    private void jniOnSessionStarted(final long conferenceId, final long creationTime, final boolean isRecordingActive, final boolean isLocked,
                                     final boolean isQAModeActive) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConferenceId = conferenceId;
                mConferenceCreationTime = creationTime;
                mIsRecordingActive = isRecordingActive;
                // Joined is reset here; only jniOnSessionJoined sets it true.
                mIsJoined = false;
                mIsLocked = isLocked;
                mIsQAModeActive = isQAModeActive;
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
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
                mIsJoined = true;
                if (getJniClient().getJniMeetingSettings().getTrackerEnabled()) {
                    Tracker.getInstance().trackEvent("mc_session_join");
                }
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionJoined();
                    }
                }
            }
        });
    }

    private void jniOnSessionEnded(final int id) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Ending only notifies; no cached field changes, unlike termination.
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionEnded(id);
                    }
                }
            }
        });
    }

    private void jniOnSessionTerminated(final int id, final String reason) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The reason "retained" notifies only onSessionRetained and keeps every cached
                // field. Any other reason notifies onSessionTerminated first, then resets state
                // with id 0, but only when id is JniApi.INVALID_CALL_ID or equals this
                // controller's call id, so the end of some other call leaves the session intact.
                if (TextUtils.equals(reason, "retained")) {
                    for (WeakReference<Listener> listenerRef : mListeners) {
                        final Listener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onSessionRetained(id);
                        }
                    }
                } else {
                    for (WeakReference<Listener> listenerRef : mListeners) {
                        final Listener listener = listenerRef.get();
                        if (listener != null) {
                            listener.onSessionTerminated(id, reason);
                        }
                    }
                    if (id == JniApi.INVALID_CALL_ID || id == getCallId()) {
                        resetProperties(0);
                    }
                }
            }
        });
    }

    private void jniOnSessionLockStateChanged(final boolean isLocked) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stored before notifying, so listeners and isLocked() agree.
                mIsLocked = isLocked;
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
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
                mIsRecordingActive = isRecordingActive;
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionRecordingStateChanged(mIsRecordingActive);
                    }
                }
            }
        });
    }

    private void jniOnSessionRecordingWarning(final String warningText) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionRecordingWarning(warningText);
                    }
                }
            }
        });
    }

    private void jniOnSessionRecordingFailure(final String warningText) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionRecordingFailure(warningText);
                    }
                }
            }
        });
    }

    private void jniOnSessionSoftPhoneRecordingStateChanged(final long sessionId, final boolean isRecordingActive) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stored for any session id, not only the client's own, which is what
                // isSoftPhoneRecordingActive(long) reads.
                mSoftPhoneRecordingState.put(sessionId, isRecordingActive);
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionSoftPhoneRecordingStateChanged(sessionId, isRecordingActive);
                    }
                }
            }
        });
    }

    private void jniOnSessionSoftPhoneRecordingWarning(final String warningText) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionSoftPhoneRecordingWarning(warningText);
                    }
                }
            }
        });
    }

    private void jniOnSessionSoftPhoneRecordingFailure(final String warningText) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionSoftPhoneRecordingFailure(warningText);
                    }
                }
            }
        });
    }

    private void jniOnSessionAttributeChanged(final int attrType, final int attrValue) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionAttributeChanged(attrType, attrValue);
                    }
                }
            }
        });
    }

    private void jniOnSessionPinChanged(final String pin) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPin = pin;
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionPinChanged(mPin);
                    }
                }
            }
        });
    }

    private void jniOnSessionQAModeChanged(final boolean qaActive) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // QA mode changes the result of getGroupsListeningMode, so it is reported as a
                // group-attribute change rather than through an event of its own.
                mIsQAModeActive = qaActive;
                notifyListenersOnGroupAttributesChanged();
            }
        });
    }

    private void jniOnSessionGroupStateChanged(final int roleType, final int mutePolicy, final boolean videoPolicy, final boolean screenSharingPolicy,
                                               final boolean chatPolicy, final boolean holdPolicy) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Builds fresh attributes from the six policy values and hands them to mGroups
                // before notifying.
                mGroups.updateGroupAttributes(new GroupAttributes(roleType, mutePolicy, videoPolicy, screenSharingPolicy, chatPolicy, holdPolicy));
                notifyListenersOnGroupAttributesChanged();
            }
        });
    }

    private void jniOnSessionRingingTerminated(final boolean byBusySignal) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionRingingTerminated(byBusySignal);
                    }
                }
            }
        });
    }

    private void jniOnSessionPasswordRequired() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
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
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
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
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionLobbyReject();
                    }
                }
            }
        });
    }

    private void jniOnSessionSubConferenceRoomsChanged(final int[] rooms) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Adds each reported room missing from the map with zero timer, zero timeout and
                // an empty name, then drops every room not reported; existing rooms keep their
                // names and timers. Example: map {1, 3} with rooms [1, 2] leaves {1, 2}, room 1
                // unchanged.
                for (int room : rooms) {
                    if (!mBreakoutRooms.containsKey(room)) {
                        mBreakoutRooms.put(room, new BreakoutRoom(room, 0, 0, ""));
                    }
                }
                List<Integer> list = new ArrayList<>();
                for (int room : rooms) {
                    list.add(room);
                }
                // retainAll on the key set removes the matching map entries as well.
                mBreakoutRooms.keySet().retainAll(list);
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSubConferenceRoomChanged(rooms);
                    }
                }
            }
        });
    }

    private void jniOnSessionSetTimer(final int timerId, final int duration, final String action, final String[] params) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the first parameter is read, as a room number. When that room exists, its
                // timer id is stored and its timeout set to the current epoch second plus
                // duration; for example, now 1000 s with duration 300 gives 1300. Listeners are
                // notified whether or not a room matched.
                if ((params != null) && (params[0] != null)) {
                    int roomId = Integer.parseInt(params[0]);
                    if (mBreakoutRooms.containsKey(roomId)) {
                        BreakoutRoom updatedRoom = mBreakoutRooms.get(roomId);
                        if (updatedRoom != null) {
                            updatedRoom.setTimerId(timerId);
                            updatedRoom.setTimeoutAt((System.currentTimeMillis() / 1000) + duration);
                            // Stores the same object under the same key again; the room in the map
                            // already carries the changes above.
                            mBreakoutRooms.put(roomId, updatedRoom);
                        }
                    }
                }
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionSetTimer(timerId, duration, action, params);
                    }
                }
            }
        });
    }

    private void jniOnSessionExecTimer(final int timerId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Execution and deletion both clear the timer on every room carrying this id,
                // setting both id and timeout to 0.
                for (Map.Entry<Integer, BreakoutRoom> entry : mBreakoutRooms.entrySet()) {
                    if (entry.getValue().getTimerId() == timerId) {
                        entry.getValue().setTimerId(0);
                        entry.getValue().setTimeoutAt(0);
                    }
                }
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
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
                for (Map.Entry<Integer, BreakoutRoom> entry : mBreakoutRooms.entrySet()) {
                    if (entry.getValue().getTimerId() == timerId) {
                        entry.getValue().setTimerId(0);
                        entry.getValue().setTimeoutAt(0);
                    }
                }
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionDeleteTimer(timerId);
                    }
                }
            }
        });
    }

    private void jniOnSessionAppDataChanged(final String data) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only data starting with "spotlight" is handled. The key is cut off and the rest,
                // such as "calls=5,7" in quotes, is parsed, then applied, which notifies listeners
                // only if it differs; other app data is only logged.
                final String appData = TextUtils.trim(data);
                LOGGER.i("App data received: " + appData);
                if (appData.startsWith(APP_DATA_KEY_SPOTLIGHT)) {
                    final SpotlightDataProcessor processor = new SpotlightDataProcessor();
                    final Map<String, String> attributes = processor.extractAttributes(appData.substring(APP_DATA_KEY_SPOTLIGHT.length()));
                    LOGGER.i("Spotlight attributes received: " + attributes);
                    applySpotlightAttributes(attributes);
                }
            }
        });
    }

    private void jniOnSessionTimeLimit(final int timeSeconds, final int timeLeft) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTimeLimitDuration = timeSeconds;
                mTimeLimitTimeLeft = timeLeft;
                // Stored in elapsedRealtime seconds, so the remaining time at a later moment is
                // timeLeft minus the seconds since; timeLeft 600 stored at 100 s gives 540 at 160
                // s.
                mTimeLimitUpdate = (SystemClock.elapsedRealtime() / 1000);
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionTimeLimit(timeSeconds, timeLeft);
                    }
                }
            }
        });
    }

    private void jniOnSessionRetainedCallsChanged(final int[] callIds) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The list is created on first use, then cleared and refilled, so it always holds
                // the ids of the latest callback minus any JniApi.INVALID_CALL_ID entries.
                final long controllerPtr = getJniObjectPtr();
                IntArrayList calls = sRetainedCalls.get(controllerPtr);
                if (calls == null) {
                    sRetainedCalls.put(controllerPtr, calls = new IntArrayList());
                }
                calls.clear();
                for (int i = 0; i < callIds.length; ++i) {
                    final int callId = callIds[i];
                    if (callId != JniApi.INVALID_CALL_ID) {
                        calls.add(callId);
                    }
                }
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionRetainedCallsChanged();
                    }
                }
            }
        });
    }

    private void jniOnSessionMediaOverrideSet(final long sessionId, final int media, boolean active) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Media types other than video and screen sharing change neither map, yet
                // listeners are still notified.
                if (media == JniApi.MEDIA_TYPE_VIDEO_PARTICIPANT) {
                    mVideoMediaOverrides.put(sessionId, active);
                } else if (media == JniApi.MEDIA_TYPE_SCREEN_SHARING_PARTICIPANT) {
                    mScreenSharingMediaOverrides.put(sessionId, active);
                }
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionMediaOverridesChanged();
                    }
                }
            }
        });
    }

    private void jniOnSessionMediaOverrideCleared(final long sessionId, final int media) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (media == JniApi.MEDIA_TYPE_VIDEO_PARTICIPANT) {
                    mVideoMediaOverrides.delete(sessionId);
                } else if (media == JniApi.MEDIA_TYPE_SCREEN_SHARING_PARTICIPANT) {
                    mScreenSharingMediaOverrides.delete(sessionId);
                }
                // Listeners are notified on every cleared callback, whatever the media type.
                for (WeakReference<Listener> listenerRef : mListeners) {
                    final Listener listener = listenerRef.get();
                    if (listener != null) {
                        listener.onSessionMediaOverridesChanged();
                    }
                }
            }
        });
    }

    /*
     * Utils
     */

    public static class Utils {

        /**
         * Static helpers that reach the controller through JniMeetingClient.Instance and answer
         * false when no meeting client instance is available.
         */
        public static boolean isClientSession(final Session session) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
            return ((jniClient != null) && jniClient.getJniSessionController().isClientSession(session));
        }

        public static boolean isClientAttendeeSession(final Session attendeeSession) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
            return ((jniClient != null) && jniClient.getJniSessionController().isClientAttendeeSession(attendeeSession));
        }

        public static boolean isClientAttendee(final Attendee attendee) {
            final JniMeetingClient jniClient = JniMeetingClient.Instance.get();
            return ((jniClient != null) && jniClient.getJniSessionController().isClientAttendee(attendee));
        }
    }

    /**
     * Values returned by getGroupsListeningMode.
     */
    public static final int LISTENING_MODE_OFF = 0;
    public static final int LISTENING_MODE_ON = 1;
    public static final int LISTENING_MODE_LECTURE = 2;
    public static final int LISTENING_MODE_QA = 3;
}
