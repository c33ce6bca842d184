/*
 * Wraps a native meeting client in a Java object that creates its seven native-backed controllers,
 * plus attributes, settings and statistics, and binds the controllers to the pointers carried by
 * the descriptor that jniCreate or jniBind returns. Meeting progress lives in one compound int.
 * The start, end, stop and leave calls and the session and attendee controller callbacks change
 * mIsStarting, mIsJoined and the retained call list, and updateState folds these into a state
 * value plus a retained-calls flag bit. Weakly held listeners hear about that value only when it
 * changes. The nested Instance class owns the single current client: it replays its static
 * listener registries onto each new client, tears the Java client down once its state falls back
 * to idle, and keeps the native client alive, either for a delayed destroy or for rebinding when
 * retained calls exist.
 */
package com.telvovia.meetingclient.jni;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.telvovia.commonlib.tracker.Tracker;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.PlatformUtils;
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.commonlib.utils.Version;
import com.telvovia.meetingclient.jni.model.MeetingSettings;
import com.telvovia.meetingclient.jni.model.Session;
import com.telvovia.meetingclient.jni.tracker.TrackerEvents;

import java.lang.ref.WeakReference;

/**
 * Both constructors are private, so instances come only from Instance.create. The constructor and
 * destroy assert that they run on the main looper thread.
 */
public class JniMeetingClient {

    private static final Log.Logger LOGGER = new Log.Logger(JniMeetingClient.class);

    // The state of the meeting.
    // Compound state contains an actual state and state flags. When the compound state
    // is sent to an external notification, it is decomposed into state and flags.
    public static final int STATE_IDLE = 0;
    /**
     * States occupy the small values 0 to 4. STATE_IDLE is also what getState reports whenever the
     * client is not initialized.
     */
    public static final int STATE_STARTING = 1;
    public static final int STATE_MEETING = 2;
    public static final int STATE_MEETING_IS_ON_HOLD = 3;
    public static final int STATE_RETAINED = 4;

    // State flags are a part of the compound state.
    // State flag should be masked from the compound state and then can be transferred to a
    // listener.
    private static final int DEFAULT_COMPOUND_STATE = 0;
    /**
     * The expression 1 << Integer.SIZE - 1 parses as 1 << 31 because subtraction binds tighter
     * than a shift. That is the sign bit, so it never overlaps the state values 0 to 4 and
     * updateState can OR it in. For example, STATE_RETAINED with the flag is 0x80000004.
     */
    public static final int STATE_FLAG_RETAINED_MEETING_EXISTS = 1 << Integer.SIZE - 1;

    /**
     * Zero means there is no native client. The three-argument constructor creates a new native
     * client when given zero and binds to the pointed-to client otherwise. Instance also uses zero
     * as the empty value of its saved pointer.
     */
    private static final long NULL_MEETING_CLIENT_PTR = 0;

    // Maximum duration that could be reported. It's a maximum value for int.
    private static final long MAX_DURATION = Integer.MAX_VALUE;

    // Class used to post events from JNI to the main thread
    private final JniHandler mHandler = new JniHandler();

    /**
     * The list holds weak references, so the owner of a listener must keep it reachable. Every
     * dispatch loop below skips entries whose referent has been collected.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    // A reference to the structure with meeting parameters.
    private final JniMeetingParams mJniMeetingParams;
    /**
     * This comes back from jniCreate or jniBind and carries the native client pointer plus one
     * pointer per bound controller. The constructor passes each of those pointers to the matching
     * controller's bind.
     */
    private final JniMeetingClientDescriptor mJniDescriptor;

    // References to the meeting controllers.
    private final JniAttendeeController mJniAttendeeController;
    private final JniChatController mJniChatController;
    private final JniScreenSharingController mJniScreenSharingController;
    private final JniSessionController mJniSessionController;
    private final JniVoiceController mJniVoiceController;
    private final JniBroadcastController mJniBroadcastController;
    private final JniVideoController mJniVideoController;
    private final JniMeetingAttributes mJniMeetingAttributes;
    private final JniMeetingSettings mJniMeetingSettings;

    // Object used to save meeting statistics.
    private final JniMeetingStatistics mJniMeetingStatistics = new JniMeetingStatistics();

    // Flag that the meeting client is already initialized. The flag is reset on
    // destroying the meeting client.
    private boolean mIsInitialized = false;

    // Flag that indicates that the meeting is being started. The flag is reset
    // on destroying the meeting client.
    private boolean mIsStarting = false;

    /**
     * This is set by onSessionJoined. Together with mIsStarting it decides which branch
     * updateState takes, and a joined client always ranks above starting or retained.
     */
    private boolean mIsJoined = false;

    // Parameters of session termination.
    private int mTerminationCallId = JniApi.INVALID_CALL_ID;
    /**
     * These fields are recorded only when onSessionTerminated concerns the primary call or no
     * particular call. A non-null reason later makes the Instance auto-destroy listener build a
     * BRIDGE_REASON_NORMAL close reason carrying this text.
     */
    private String mTerminationReason = null;

    // The state of this meeting client. Used mainly to send an event about this status
    // change.
    private int mCompoundState = DEFAULT_COMPOUND_STATE;

    // The time that needs to be subtracted from the length of the conference, if we want
    // to display it in terms of client time.
    private long mServerTimeShift = Long.MAX_VALUE;

    // Meeting termination object
    private SessionCloseReason mSessionCloseReason = null;

    // Special flag notifying that telephony audio media must be requested as soon as the session pin is received
    private boolean mStartTelephonyAudioMediaOnJoin = false;

    /**
     * Passing NULL_MEETING_CLIENT_PTR means this path always creates a fresh native client through
     * jniCreate.
     */
    private JniMeetingClient(Context context, JniMeetingParams meetingParams) {
        this(context, meetingParams, NULL_MEETING_CLIENT_PTR);
    }

    /**
     * Construction order matters. First the controllers are built so they can be bound, then the
     * native side is created or bound, and only on success are the controllers bound, the internal
     * listeners subscribed and the two initialization events sent.
     */
    private JniMeetingClient(Context context, JniMeetingParams meetingParams, long meetingClientPtr) {
        LOGGER.d("Creating jni meeting client [" + meetingClientPtr + "]...");

        // The listener lists and flags are not synchronized, so creation is pinned to the main
        // thread.
        Assert.ASSERT(Thread.currentThread() == Looper.getMainLooper().getThread());

        // The client works on its own JniMeetingParams object built from the argument, not on the
        // caller's instance.
        mJniMeetingParams = new JniMeetingParams(meetingParams);

        // Create controllers
        mJniAttendeeController = new JniAttendeeController(this);
        mJniChatController = new JniChatController(this);
        mJniScreenSharingController = new JniScreenSharingController(context, this);
        mJniSessionController = new JniSessionController(this);
        mJniVoiceController = new JniVoiceController(this);
        mJniBroadcastController = new JniBroadcastController(this);
        mJniVideoController = new JniVideoController(context, this);
        mJniMeetingAttributes = new JniMeetingAttributes(this);
        mJniMeetingSettings = new JniMeetingSettings(this);

        // A telephony audio policy arms a one-shot request. At the first PIN change,
        // onSessionPinChanged fires onTelephonyAudioMediaRequested and clears the flag.
        mStartTelephonyAudioMediaOnJoin = (mJniMeetingParams.getAudioPolicy() == JniMeetingParams.AUDIO_POLICY_TELEPHONY);

        // Create the native client or bind to an already existed
        if (meetingClientPtr != NULL_MEETING_CLIENT_PTR) {
            // Binding reuses a native client that Instance kept alive, for example while retained
            // calls exist, instead of creating a new one.
            mJniDescriptor = jniBind(meetingClientPtr, this);
        } else {
            // Only when a fresh native client is created does this first cancel any voice message
            // recording and destroy the voice message player of the presence client, if one
            // exists.
            final JniPresenceClient jniPresenceClient = JniPresenceClient.Instance.get();
            if (jniPresenceClient != null) {
                jniPresenceClient.cancelVoiceMessageRecording();
                jniPresenceClient.destroyVoiceMessagePlayer();
            }
            mJniDescriptor = jniCreate(this,
                    mJniMeetingParams.getAppName(),
                    Version.getVersionName(context),
                    PlatformUtils.getPlatformName());
        }

        // Bind meeting controllers to descriptors
        if ((mJniDescriptor != null) && (mJniDescriptor.getMeetingClientPtr() != NULL_MEETING_CLIENT_PTR)) {
            mIsInitialized = true;
            mJniAttendeeController.bind(mJniDescriptor.getAttendeeControllerPtr());
            mJniChatController.bind(mJniDescriptor.getChatControllerPtr());
            mJniScreenSharingController.bind(mJniDescriptor.getScreenSharingControllerPtr());
            mJniSessionController.bind(mJniDescriptor.getSessionControllerPtr());
            mJniVoiceController.bind(mJniDescriptor.getVoiceControllerPtr());
            mJniBroadcastController.bind(mJniDescriptor.getBroadcastControllerPtr());
            // Meeting attributes and settings receive no pointer here; only the seven controllers
            // carried by the descriptor are bound.
            mJniVideoController.bind(mJniDescriptor.getVideoControllerPtr());

            // Subscribe to events
            mJniAttendeeController.addListener(mAttendeeControllerListener);
            mJniSessionController.addListener(mSessionControllerListener);
            mJniMeetingSettings.addListener(mMeetingSettingsListener);

            // Dispatch runs in two separate passes, so every listener sees onInitialized before
            // any listener sees onPostInitialized.
            for (WeakReference<Listener> ref : mListeners) {
                final Listener l = ref.get();
                if (l != null) {
                    l.onInitialized(this);
                }
            }

            // Post initialized event
            for (WeakReference<Listener> ref : mListeners) {
                final Listener l = ref.get();
                if (l != null) {
                    l.onPostInitialized(this);
                }
            }
        } else {
            // The failure is reported through Assert with no condition, and the object is still
            // returned in the uninitialized state.
            Assert.ASSERT();
        }

        LOGGER.d("Jni meeting client created");
    }

    /**
     * This overload tears down the native client too. Instance calls destroy(false) instead so it
     * can keep the native client for reuse or for its delayed destroy.
     */
    private void destroy() {
        destroy(true);
    }

    /**
     * Teardown resets the Java state, drops the listeners, unsubscribes the internal listeners and
     * destroys each controller. Statistics are reset rather than destroyed. The native client is
     * released only when destroyRef is true.
     */
    private void destroy(boolean destroyRef) {
        LOGGER.d("Destroying jni meeting client... [" + destroyRef + ", " + mSessionCloseReason + "]");

        Assert.ASSERT(Thread.currentThread() == Looper.getMainLooper().getThread());

        // Clearing the flag first makes any later call a no-op. It also makes getState and
        // getStateFlags report idle and 0 from here on.
        if (mIsInitialized) {
            mIsInitialized = false;
            mIsStarting = false;
            mIsJoined = false;
            mCompoundState = DEFAULT_COMPOUND_STATE;
            // The listeners are dropped before the controllers are torn down, so nothing
            // registered through addListener is called by this client after this point.
            mListeners.clear();

            mHandler.destroy();

            // Unsubscribe from the controllers
            mJniAttendeeController.removeListener(mAttendeeControllerListener);
            mJniSessionController.removeListener(mSessionControllerListener);
            mJniMeetingSettings.removeListener(mMeetingSettingsListener);

            // Destroy the controllers
            mJniAttendeeController.destroy();
            mJniChatController.destroy();
            mJniScreenSharingController.destroy();
            mJniSessionController.destroy();
            mJniVoiceController.destroy();
            mJniBroadcastController.destroy();
            mJniVideoController.destroy();
            mJniMeetingAttributes.destroy();
            mJniMeetingStatistics.reset();

            // Destroy the client
            if (destroyRef) {
                // With destroyRef false the native client stays alive, and the caller is expected
                // to keep its pointer from mJniDescriptor.
                jniDestroy(mJniDescriptor.getMeetingClientPtr());
            }
        }

        LOGGER.d("Jni meeting client destroyed");
    }

    // It's a one-time only. A non-null value can not be rewritten.
    boolean setSessionCloseReason(SessionCloseReason reason) {
        // The first reason wins. endMeetingAndDestroy sets CLIENT_REASON_NORMAL, and when the
        // state then drops to idle the auto-destroy listener calls this again with another reason.
        // That second call returns false and is ignored.
        if (mSessionCloseReason == null) {
            mSessionCloseReason = reason;
            return true;
        }

        return false;
    }

    public SessionCloseReason getSessionCloseReason() {
        return mSessionCloseReason;
    }

    // Meeting client availability
    boolean isInitialized() {
        return mIsInitialized;
    }

    // Meeting state
    public int getState() {
        // The compound value is split by JniCompoundStatae. An uninitialized or destroyed client
        // always reads as STATE_IDLE.
        return mIsInitialized ? JniCompoundStatae.decodeState(mCompoundState) : STATE_IDLE;
    }

    public int getStateFlags() {
        // This yields only the flag part, for example STATE_FLAG_RETAINED_MEETING_EXISTS when
        // retained calls exist, and 0 once the client is uninitialized.
        return mIsInitialized ? JniCompoundStatae.decodeFlags(mCompoundState) : 0;
    }

    /**
     * The result is in milliseconds and counts from the client session's creation time; see
     * getDuration.
     */
    public int getSessionDuration() {
        return getDuration(mJniSessionController.getSessionCreationTime());
    }

    /**
     * The result is in milliseconds and counts from the conference's creation time, which is
     * shifted into local elapsed time the same way.
     */
    public int getMeetingDuration() {
        return getDuration(mJniSessionController.getConferenceCreationTime());
    }

    /**
     * The server-side creation time is converted to local seconds with mServerTimeShift, which was
     * captured when the client session joined. The result is then turned into milliseconds.
     * Example: at join, elapsed time is 5000 s and the session creation time is 1,000,000, so the
     * shift is -995,000. Later, elapsed time is 5060 s and the conference creation time is
     * 999,900, giving 5060 - 999,900 + 995,000 = 160 s, returned as 160,000.
     */
    private int getDuration(long creationTime) {
        // The method returns 0 until the session is established and the client join has replaced
        // the Long.MAX_VALUE sentinel shift.
        if (mJniSessionController.isEstablished() && (mServerTimeShift != Long.MAX_VALUE)) {
            long timeInMilliseconds = (SystemClock.elapsedRealtime() / 1000 - creationTime - mServerTimeShift) * 1000;
            // The value is clamped to 0 to Integer.MAX_VALUE, so clock skew never gives a negative
            // duration and the int cast cannot wrap.
            return (int) Math.min(Math.max(timeInMilliseconds, 0), MAX_DURATION);
        } else {
            return 0;
        }
    }

    int getTerminationCallIdReason() {
        return mTerminationCallId;
    }

    String getTerminationReason() {
        return mTerminationReason;
    }

    // Subscription to events
    void addListener(Listener listener) {
        // Only a weak reference is stored, so the caller must hold the listener. Instance uses
        // this method to attach its own registry entries.
        Listeners.addWeakListener(listener, mListeners);
    }

    void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public JniMeetingClientDescriptor getJniDescriptor() {
        return mJniDescriptor;
    }

    public JniMeetingParams getJniMeetingParams() {
        return mJniMeetingParams;
    }

    // Obtain controllers
    public JniAttendeeController getJniAttendeeController() {
        return mJniAttendeeController;
    }

    public JniChatController getJniChatController() {
        return mJniChatController;
    }

    public JniScreenSharingController getJniScreenSharingController() {
        return mJniScreenSharingController;
    }

    public JniSessionController getJniSessionController() {
        return mJniSessionController;
    }

    public JniVoiceController getJniVoiceController() {
        return mJniVoiceController;
    }

    public JniBroadcastController getJniBroadcastController() {
        return mJniBroadcastController;
    }

    public JniVideoController getJniVideoController() {
        return mJniVideoController;
    }

    public JniMeetingAttributes getJniMeetingAttributes() {
        return mJniMeetingAttributes;
    }

    public JniMeetingSettings getJniMeetingSettings() {
        return mJniMeetingSettings;
    }

    // Obtain statistics
    public JniMeetingStatistics getJniMeetingStatistics() {
        return mJniMeetingStatistics;
    }

    // Meeting processing
    public void startMeeting() {
        doStartMeeting(false);
    }

    public void startCall() {
        doStartMeeting(true);
    }

    /**
     * Starting is allowed only from STATE_IDLE. Retained calls make the state STATE_RETAINED, so
     * while any exist this method does nothing. It clears the leftovers of a previous session
     * before asking native code to start a call or a meeting.
     */
    public void doStartMeeting(boolean callFlow) {
        // The method proceeds only when Assert.ASSERT(mIsInitialized) yields true and the current
        // state is idle.
        if (Assert.ASSERT(mIsInitialized) && (getState() == STATE_IDLE)) {
            mIsStarting = true;
            mIsJoined = false;
            mTerminationCallId = JniApi.INVALID_CALL_ID;
            mTerminationReason = null;
            // Resetting the shift to its sentinel makes durations read 0 until the new client
            // session joins and sets it again.
            mServerTimeShift = Long.MAX_VALUE;

            mJniMeetingStatistics.reset();
            mJniMeetingStatistics.setMeetingStartTime();

            if (callFlow) {
                jniStartCall(mJniDescriptor.getMeetingClientPtr(), mJniMeetingParams);
            } else {
                jniStartMeeting(mJniDescriptor.getMeetingClientPtr(), mJniMeetingParams);
            }

            // With mIsStarting set and mIsJoined clear, this yields STATE_STARTING, plus the
            // retained flag if applicable. Listeners are told only if the compound value changed.
            updateState();
        }
    }

    /**
     * endMeeting, stopMeeting and leaveMeeting reset the same fields and record the stop time.
     * They differ only in the native call: jniEndMeeting, jniStopMeeting, or none at all.
     */
    public void endMeeting() {
        if (Assert.ASSERT(mIsInitialized) && (getState() != STATE_IDLE)) {
            mIsStarting = false;
            mIsJoined = false;
            mTerminationCallId = JniApi.INVALID_CALL_ID;
            mTerminationReason = null;
            // The primary call id is cleared here, so getPrimaryCallId and getActiveCallId stop
            // pointing at the finished call.
            mJniSessionController.setCallId(JniApi.INVALID_CALL_ID);

            mJniMeetingStatistics.setMeetingStopTime();

            jniEndMeeting(mJniDescriptor.getMeetingClientPtr());
            // Because starting and joined are both cleared, the new state depends only on the
            // retained call list. It becomes STATE_RETAINED with the flag if any retained calls
            // remain, and STATE_IDLE otherwise. Idle triggers the Instance auto-destroy listener.
            updateState();
        }
    }

    public void stopMeeting() {
        if (Assert.ASSERT(mIsInitialized) && (getState() != STATE_IDLE)) {
            mIsStarting = false;
            mIsJoined = false;
            mTerminationCallId = JniApi.INVALID_CALL_ID;
            mTerminationReason = null;
            mJniSessionController.setCallId(JniApi.INVALID_CALL_ID);

            mJniMeetingStatistics.setMeetingStopTime();

            jniStopMeeting(mJniDescriptor.getMeetingClientPtr());
            updateState();
        }
    }

    /**
     * Unlike endMeeting and stopMeeting, this tells the native client nothing. Only the Java-side
     * state and statistics change.
     */
    public void leaveMeeting() {
        if (Assert.ASSERT(mIsInitialized) && (getState() != STATE_IDLE)) {
            mIsStarting = false;
            mIsJoined = false;
            mTerminationCallId = JniApi.INVALID_CALL_ID;
            mTerminationReason = null;
            mJniSessionController.setCallId(JniApi.INVALID_CALL_ID);

            mJniMeetingStatistics.setMeetingStopTime();

            updateState();
        }
    }

    /**
     * This returns the session controller's call id regardless of state. Compare getActiveCallId,
     * which hides it while idle or retained.
     */
    public int getPrimaryCallId() {
        return mJniSessionController.getCallId();
    }

    /**
     * This returns JniApi.INVALID_CALL_ID in STATE_IDLE and STATE_RETAINED, so callers see an id
     * only while starting, in a meeting, or on hold.
     */
    public int getActiveCallId() {
        return ((getState() == STATE_IDLE) || (getState() == STATE_RETAINED)) ?
                JniApi.INVALID_CALL_ID :
                mJniSessionController.getCallId();
    }

    public int[] getRetainedCallIds() {
        return mJniSessionController.getRetainedCallIds();
    }

    /**
     * The call is delegated to the session controller. The resulting retained-call change arrives
     * through onSessionRetained or onSessionRetainedCallsChanged, which update the state.
     */
    public void retainCall(int callId) {
        if (Assert.ASSERT(mIsInitialized)) {
            getJniSessionController().retainCall(callId);
        }
    }

    public void hangUpCall(int callId) {
        if (Assert.ASSERT(mIsInitialized)) {
            getJniSessionController().hangUpCall(callId);
        }
    }

    /**
     * Listeners are notified only on a real change. Each one receives the decoded state and flags,
     * not the raw compound int.
     */
    private void setCompoundState(int compoundState) {
        if (mCompoundState != compoundState) {
            mCompoundState = compoundState;
            for (WeakReference<Listener> ref : mListeners) {
                final Listener l = ref.get();
                if (l != null) {
                    l.onStateChanged(this, getState(), getStateFlags());
                }
            }
        }
    }

    // Update the state of the meeting.
    private void updateState() {
        // Priority runs joined, then starting, then retained, then idle, and the retained flag is
        // added on top of any of them. Example: not joined, not starting, with two retained calls,
        // gives STATE_RETAINED | STATE_FLAG_RETAINED_MEETING_EXISTS. Joined with one retained call
        // and the hold attribute set gives STATE_MEETING_IS_ON_HOLD | flag.
        int compoundState = DEFAULT_COMPOUND_STATE;
        if (mIsInitialized) {
            final boolean isRetainedExists = (mJniSessionController.getRetainedCallIds().length > 0);
            if (mIsJoined) {
                // Joined: the meeting is either active or on hold, depending on the client session
                final Session clientSession = mJniSessionController.getClientSession();
                // A missing client session counts as not on hold.
                compoundState = (clientSession != null && clientSession.getBaseAttributes().mHoldActual) ?
                        STATE_MEETING_IS_ON_HOLD :
                        STATE_MEETING;
            } else if (mIsStarting) {
                // The meeting is in the starting state if the session is not yet joined
                compoundState = STATE_STARTING;
            } else if (isRetainedExists) {
                // The meeting is retained if there is at least one retained call.
                compoundState = STATE_RETAINED;
            }

            // The flag is independent of the chosen state, so a joined meeting can still report
            // that retained calls exist.
            if (isRetainedExists) {
                compoundState |= STATE_FLAG_RETAINED_MEETING_EXISTS;
            }
        }

        setCompoundState(compoundState);
    }

    /**
     * The native entry points take the raw client pointer from mJniDescriptor. Create and bind
     * also receive this object so native code can reach back into it.
     */
    private static native JniMeetingClientDescriptor jniCreate(JniMeetingClient jniClient, String appName, String appInfo, String platformName);

    private static native JniMeetingClientDescriptor jniBind(long meetingClientPtr, JniMeetingClient jniClient);

    private static native void jniDestroy(long meetingClientPtr);

    private static native void jniStartMeeting(long meetingClientPtr, JniMeetingParams jniMeetingParams);

    private static native void jniStartCall(long meetingClientPtr, JniMeetingParams jniMeetingParams);

    private static native void jniStopMeeting(long meetingClientPtr);

    private static native void jniEndMeeting(long meetingClientPtr);

    // Meeting client static state
    private static native boolean jniIsVirtualBackgroundSupported();

    /**
     * Events are delivered from this class on the thread that runs the triggering method or
     * callback. onCallStarted goes through mHandler.
     */
    public interface Listener {
        void onInitialized(JniMeetingClient jniMeetingClient);

        void onPostInitialized(JniMeetingClient jniMeetingClient);

        void onStateChanged(JniMeetingClient jniMeetingClient, int state, int flags);

        void onCallStarted(JniMeetingClient jniMeetingClient, int callId);

        void onTelephonyAudioMediaRequested(JniMeetingClient jniMeetingClient);
    }

    /**
     * This is a no-op base class, so subclasses override only the events they need.
     */
    public static class ListenerImpl implements Listener {
        public void onInitialized(JniMeetingClient jniMeetingClient) {
        }

        public void onPostInitialized(JniMeetingClient jniMeetingClient) {
        }

        public void onStateChanged(JniMeetingClient jniMeetingClient, int state, int flags) {
        }

        public void onCallStarted(JniMeetingClient jniMeetingClient, int callId) {
        }

        public void onTelephonyAudioMediaRequested(JniMeetingClient jniMeetingClient) {
        }
    }

    /**
     * These are extra lifecycle events sent only by Instance, around creating, terminating and
     * destroying the current client. Instance also registers these listeners on each client so
     * they receive the Listener events.
     */
    public interface InstanceListener extends Listener {
        void onJniMeetingClientCreated(JniMeetingClient jniMeetingClient);

        void onJniMeetingClientTerminated(JniMeetingClient jniMeetingClient);

        void onJniMeetingClientDestroyed();
    }

    /**
     * This is a no-op base class covering both the Listener and InstanceListener events.
     */
    public static class InstanceListenerImpl implements InstanceListener {

        public void onInitialized(JniMeetingClient jniMeetingClient) {
        }

        public void onPostInitialized(JniMeetingClient jniMeetingClient) {
        }

        public void onStateChanged(JniMeetingClient jniMeetingClient, int state, int flags) {
        }

        public void onCallStarted(JniMeetingClient jniMeetingClient, int callId) {
        }

        public void onTelephonyAudioMediaRequested(JniMeetingClient jniMeetingClient) {
        }

        public void onJniMeetingClientCreated(JniMeetingClient jniMeetingClient) {
        }

        public void onJniMeetingClientTerminated(JniMeetingClient jniMeetingClient) {
        }

        public void onJniMeetingClientDestroyed() {
        }
    }

    /**
     * This listener handles only the join and base-attribute updates. Join falls through into the
     * update path, so both refresh statistics and state.
     */
    private final JniAttendeeController.Listener mAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {
        @Override
        public void onAttendeeAfterAction(Session session, int action, int actionFlags) {
            switch (action) {
                case JniAttendeeController.ACTION_JOIN:
                    // The shift is captured only when this client's own session joins. Other
                    // attendees joining do not change it.
                    if ((actionFlags & JniAttendeeController.ACTION_FLAG_CLIENT_SESSION) != 0) {
                        // Calculate the time that needs to be subtracted to obtain a conference duration
                        final long nowTime = SystemClock.elapsedRealtime() / 1000;
                        final long creationTime = session.getBaseAttributes().mCreationTime;
                        // Example: elapsed time is 5000 s and the session creation time is
                        // 1,000,000, so the shift is -995,000. getDuration subtracts it to map
                        // server times onto local elapsed seconds.
                        mServerTimeShift = nowTime - creationTime;
                    }
                    // fall through

                case JniAttendeeController.ACTION_UPDATE_BASE_ATTRIBUTES:
                    doUpdate(session, action, actionFlags);
                    break;
            }
        }


        // The peak attendee count excludes service attendees. Example: 7 attendees with 2 service
        // attendees gives 5, which replaces a stored maximum of 4 but not one of 6.
        private void doUpdate(Session session, int action, int actionFlags) {
            // Update meeting statistics
            mJniMeetingStatistics.setMaxAttendeesCount(Math.max(mJniMeetingStatistics.getMaxAttendeesCount(), mJniAttendeeController.getAttendees().getCount() - mJniAttendeeController.getAttendees().getServiceAttendeesCount()));
            // Media and audio statistics come only from the local client's own attendee. The audio
            // type is PSTN for foreign client types and VoIP otherwise.
            if ((actionFlags & JniAttendeeController.ACTION_FLAG_CLIENT_ATTENDEE) != 0) {
                mJniMeetingStatistics.addMedia(session.getBaseAttributes().mMediaType);
                if ((session.getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_AUDIO) != 0) {
                    mJniMeetingStatistics.addAudioType((session.getBaseAttributes().mClientType == JniApi.CLIENT_TYPE_FOREIGN) ? JniMeetingStatistics.AUDIO_TYPE_PSTN : JniMeetingStatistics.AUDIO_TYPE_VOIP);
                }
            }

            if ((actionFlags & 3) != 0) {
                // Update state to send appropriate events
                updateState();
            }
        }
    };

    private final JniSessionController.Listener mSessionControllerListener = new JniSessionController.ListenerImpl() {
        @Override
        public void onSessionEstablished(long sessionId) {
            // Media 1 is screen sharing, media 2 is video
            mJniScreenSharingController.setEnabled(mJniMeetingSettings.isMediaEnabled(MeetingSettings.MEDIA_SCREEN_SHARING));
            // Feature availability is applied once the session is established, then the state is
            // recomputed, since establishment also enables getDuration.
            mJniVideoController.setEnabled(mJniMeetingSettings.isMediaEnabled(MeetingSettings.MEDIA_VIDEO));
            updateState();
        }

        @Override
        public void onSessionJoined() {
            // Joining ends the starting phase and clears any termination data, so the auto-destroy
            // listener will not see a stale reason. updateState then moves to STATE_MEETING or
            // STATE_MEETING_IS_ON_HOLD.
            mIsStarting = false;
            mIsJoined = true;
            mTerminationCallId = JniApi.INVALID_CALL_ID;
            mTerminationReason = null;
            updateState();

            // Proceed with policies
            if (mJniMeetingParams.getCameraPolicy() == JniMeetingParams.CAMERA_POLICY_ON) {
                // The policies run after the state update, so listeners already see the joined
                // state when capture, mute or voice changes follow.
                mJniVideoController.startCapture();
            }

            if (mJniMeetingParams.getMicrophonePolicy() == JniMeetingParams.MICROPHONE_POLICY_OFF) {
                // Microphone policy off mutes this client's own session right after joining.
                JniMuteController.getInstance().mute(getJniSessionController().getClientSession());
            }

            // Voice starts unless the audio route policy disables audio; in that case it is
            // explicitly stopped.
            if (mJniMeetingParams.getAudioRoutePolicy() != JniMeetingParams.AUDIO_ROUTE_POLICY_DISABLE_AUDIO) {
                getJniVoiceController().start();
            } else {
                getJniVoiceController().stop();
            }
        }

        @Override
        public void onSessionPinChanged(String pin) {
            // The flag is one-shot and was armed by the telephony audio policy in the constructor.
            // Later PIN changes send nothing.
            if (mStartTelephonyAudioMediaOnJoin) {
                mStartTelephonyAudioMediaOnJoin = false;
                for (WeakReference<Listener> ref : mListeners) {
                    final Listener l = ref.get();
                    if (l != null) {
                        l.onTelephonyAudioMediaRequested(JniMeetingClient.this);
                    }
                }
            }
        }

        @Override
        public void onSessionTerminated(int callId, String reason) {
            // Only a termination without a call id, or one for the primary call, resets the
            // meeting fields. A retained call ending only triggers the state recompute below.
            if ((callId == JniApi.INVALID_CALL_ID) || (callId == mJniSessionController.getCallId())) {
                mIsStarting = false;
                mIsJoined = false;
                mTerminationCallId = callId;
                mTerminationReason = reason;
                mJniSessionController.setCallId(JniApi.INVALID_CALL_ID);
            }

            // The state is recomputed in every case. After a primary termination this usually
            // yields idle or retained, and idle leads Instance to destroy the client using the
            // stored reason.
            updateState();
        }

        @Override
        public void onSessionRetained(int callId) {
            // Retaining the active call leaves neither starting nor joined, so updateState gives
            // STATE_RETAINED when the retained list is non-empty. Instance then stops video
            // capture.
            mIsStarting = false;
            mIsJoined = false;
            updateState();
        }

        @Override
        public void onSessionRetainedCallsChanged() {
            // A change in the retained list can toggle the retained flag or the STATE_RETAINED
            // state, so the state is recomputed.
            updateState();
        }
    };

    /**
     * Each handler pushes the full identity, name and email together, for this client's session.
     * The unchanged half is read back from the settings.
     */
    private final JniMeetingSettings.Listener mMeetingSettingsListener = new JniMeetingSettings.ListenerImpl() {
        @Override
        public void onAttendeeNameUpdated(String nameBefore, String nameAfter) {
            mJniAttendeeController.setIdentityForSession(mJniSessionController.getClientSessionId(),
                    nameAfter,
                    mJniMeetingSettings.getAttendeeEmail());
        }

        @Override
        public void onAttendeeEmailUpdated(String emailBefore, String emailAfter) {
            mJniAttendeeController.setIdentityForSession(mJniSessionController.getClientSessionId(),
                    mJniMeetingSettings.getAttendeeName(),
                    emailAfter);
        }
    };

    /**
     * The reason code also encodes who closed the session. Client reasons are 0 to 4, and bridge
     * reasons start at bit 30.
     */
    public static class SessionCloseReason {

        // Reason types
        public static final int INITIATOR_BRIDGE_MASK = 1 << Integer.SIZE - 2;
        /**
         * INITIATOR_BRIDGE_MASK is 1 << 30, again because subtraction binds before the shift.
         * Bridge codes set that bit, and the client codes 0 to 4 never do.
         */
        public static final int INITIATOR_CLIENT = 0;
        public static final int INITIATOR_BRIDGE = 1;

        public static final int CLIENT_REASON_NORMAL = INITIATOR_CLIENT;
        public static final int CLIENT_REASON_INTERNAL_ERROR = CLIENT_REASON_NORMAL + 1;
        public static final int CLIENT_REASON_SESSION_TERMINATED = CLIENT_REASON_INTERNAL_ERROR + 1;
        public static final int CLIENT_REASON_BACKGROUND_TIMEOUT = CLIENT_REASON_SESSION_TERMINATED + 1;
        public static final int CLIENT_REASON_SHUTDOWN = CLIENT_REASON_BACKGROUND_TIMEOUT + 1;

        /**
         * BRIDGE_REASON_NORMAL equals the mask, 0x40000000, and BRIDGE_REASON_UNKNOWN_ERROR is
         * 0x40000001. getInitiator maps both to INITIATOR_BRIDGE.
         */
        public static final int BRIDGE_REASON_NORMAL = INITIATOR_BRIDGE_MASK;
        public static final int BRIDGE_REASON_UNKNOWN_ERROR = BRIDGE_REASON_NORMAL + 1;

        private final int mReason;
        private final String mReasonDescription;

        public SessionCloseReason(int reason) {
            this(reason, null);
        }

        public SessionCloseReason(int reason, String reasonDescription) {
            mReason = reason;
            mReasonDescription = reasonDescription;
        }

        public SessionCloseReason(int reason, String reasonDescription, int callId) {
            mReason = reason;
            mReasonDescription = reasonDescription;
        }

        /**
         * Only bit 30 is tested. For example, CLIENT_REASON_SHUTDOWN (4) gives INITIATOR_CLIENT,
         * and 0x40000001 gives INITIATOR_BRIDGE.
         */
        public int getInitiator() {
            return (mReason & INITIATOR_BRIDGE_MASK) == 0 ? INITIATOR_CLIENT : INITIATOR_BRIDGE;
        }

        public int getReason() {
            return mReason;
        }

        public String getReasonDescription() {
            return mReasonDescription;
        }

        /**
         * This maps each known code to the identifier that Instance.destroy passes to
         * TrackerEvents for the close event.
         */
        public String getTrackerIdentifier() {
            switch (mReason) {
                case CLIENT_REASON_NORMAL:
                    return "client_normal_disconnect";
                case CLIENT_REASON_INTERNAL_ERROR:
                    return "client_internal_error";
                case CLIENT_REASON_BACKGROUND_TIMEOUT:
                    return "client_background_timeout";
                case CLIENT_REASON_SHUTDOWN:
                    return "client_shutdown";
                case CLIENT_REASON_SESSION_TERMINATED:
                    return "client_session_terminated";
                case BRIDGE_REASON_NORMAL:
                    return "bridge_normal_disconnect";
                case BRIDGE_REASON_UNKNOWN_ERROR:
                    return "bridge_unknown_error";
                default:
                    // Any other code is flagged through Assert and still yields a generic
                    // identifier, so tracking and toString keep working.
                    Assert.ASSERT();
                    return "unknown_reason";
            }
        }

        @Override
        public String toString() {
            return "SessionCloseReason [" + getTrackerIdentifier() + ", " + mReasonDescription + "]";
        }
    }

    /**
     * This method has no Java caller in this class. It posts through mHandler, so storing the call
     * id and notifying listeners both happen on that handler's thread.
     */
    private void jniOnCallStarted(final int callId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The primary call id is stored first, so listeners reacting to onCallStarted
                // already see it through getPrimaryCallId.
                mJniSessionController.setCallId(callId);
                for (WeakReference<Listener> ref : mListeners) {
                    final Listener l = ref.get();
                    if (l != null) {
                        l.onCallStarted(JniMeetingClient.this, callId);
                    }
                }
            }
        });
    }

    // Class that manages the instantiation of the meeting client.
    public static class Instance {

        // Delay before the native meeting client is destroyed.
        private static final long NATIVE_CLIENT_DESTROY_DELAY = 3 * 1000;

        // Instance of the meeting client passed to the outer world.
        private static JniMeetingClient sJniMeetingClient = null;

        // The pointer to native meeting client.
        private static long sNativeMeetingClientPtr = NULL_MEETING_CLIENT_PTR;

        // Auxiliary flags for managing the life cycle of native meeting client.
        private static boolean sIsNativeClientDestroyingScheduled = false;
        /**
         * sIsNativeClientDestroyingScheduled mirrors whether the delayed destroy runnable is
         * posted, so both post and cancel are idempotent. sIsNativeClientRestoreRequired is set by
         * destroy when retained calls existed, and it makes the next create bind to the saved
         * native client.
         */
        private static boolean sIsNativeClientRestoreRequired = false;

        /**
         * The no-argument Handler binds to the looper of the thread that first initializes
         * Instance. The delayed native destroy runs there after NATIVE_CLIENT_DESTROY_DELAY, 3000
         * ms.
         */
        private static final Handler sHandler = new Handler();
        /**
         * These registries outlive individual clients. create replays every live entry onto each
         * new client and its controllers, so subscribers do not need to re-register after a client
         * is recreated.
         */
        private static final Listeners<WeakReference<InstanceListener>> sListeners = new Listeners<>();
        private static final Listeners<WeakReference<JniAttendeeController.Listener>> sAttendeeControllerListeners = new Listeners<>();
        private static final Listeners<WeakReference<JniChatController.Listener>> sChatControllerListeners = new Listeners<>();
        private static final Listeners<WeakReference<JniScreenSharingController.Listener>> sScreenSharingControllerListeners = new Listeners<>();
        private static final Listeners<WeakReference<JniSessionController.Listener>> sSessionControllerListeners = new Listeners<>();
        private static final Listeners<WeakReference<JniVoiceController.Listener>> sVoiceControllerListeners = new Listeners<>();
        private static final Listeners<WeakReference<JniBroadcastController.Listener>> sBroadcastControllerListeners = new Listeners<>();
        private static final Listeners<WeakReference<JniVideoController.Listener>> sVideoControllerListeners = new Listeners<>();
        private static final Listeners<WeakReference<JniMeetingAttributes.Listener>> sMeetingAttributesListeners = new Listeners<>();
        private static final Listeners<WeakReference<JniMeetingSettings.Listener>> sMeetingSettingsListeners = new Listeners<>();

        private Instance() {
        }

        /**
         * The listener goes into the registry for future clients and is also attached to the
         * current client, if there is one. Each add and remove pair below follows this pattern for
         * one controller.
         */
        public static void addListener(InstanceListener listener) {
            Listeners.addWeakListener(listener, sListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.addListener(listener);
            }
        }

        public static void removeListener(InstanceListener listener) {
            Listeners.removeWeakListener(listener, sListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.removeListener(listener);
            }
        }

        /**
         * The same registry-plus-current-client pattern applies here for attendee controller
         * events.
         */
        public static void addAttendeeControllerListener(JniAttendeeController.Listener listener) {
            Listeners.addWeakListener(listener, sAttendeeControllerListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniAttendeeController().addListener(listener);
            }
        }

        public static void removeAttendeeControllerListener(JniAttendeeController.Listener listener) {
            Listeners.removeWeakListener(listener, sAttendeeControllerListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniAttendeeController().removeListener(listener);
            }
        }

        public static void addChatControllerListener(JniChatController.Listener listener) {
            Listeners.addWeakListener(listener, sChatControllerListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniChatController().addListener(listener);
            }
        }

        public static void removeChatControllerListener(JniChatController.Listener listener) {
            Listeners.removeWeakListener(listener, sChatControllerListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniChatController().removeListener(listener);
            }
        }

        public static void addScreenSharingControllerListener(JniScreenSharingController.Listener listener) {
            Listeners.addWeakListener(listener, sScreenSharingControllerListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniScreenSharingController().addListener(listener);
            }
        }

        public static void removeScreenSharingControllerListener(JniScreenSharingController.Listener listener) {
            Listeners.removeWeakListener(listener, sScreenSharingControllerListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniScreenSharingController().removeListener(listener);
            }
        }

        public static void addSessionControllerListener(JniSessionController.Listener listener) {
            Listeners.addWeakListener(listener, sSessionControllerListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniSessionController().addListener(listener);
            }
        }

        public static void removeSessionControllerListener(JniSessionController.Listener listener) {
            Listeners.removeWeakListener(listener, sSessionControllerListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniSessionController().removeListener(listener);
            }
        }

        public static void addVoiceControllerListener(JniVoiceController.Listener listener) {
            Listeners.addWeakListener(listener, sVoiceControllerListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniVoiceController().addListener(listener);
            }
        }

        public static void removeVoiceControllerListener(JniVoiceController.Listener listener) {
            Listeners.removeWeakListener(listener, sVoiceControllerListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniVoiceController().removeListener(listener);
            }
        }

        public static void addBroadcastControllerListener(JniBroadcastController.Listener listener) {
            Listeners.addWeakListener(listener, sBroadcastControllerListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniBroadcastController().addListener(listener);
            }
        }

        public static void removeBroadcastControllerListener(JniBroadcastController.Listener listener) {
            Listeners.removeWeakListener(listener, sBroadcastControllerListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniBroadcastController().removeListener(listener);
            }
        }

        public static void addVideoControllerListener(JniVideoController.Listener listener) {
            Listeners.addWeakListener(listener, sVideoControllerListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniVideoController().addListener(listener);
            }
        }

        public static void removeVideoControllerListener(JniVideoController.Listener listener) {
            Listeners.removeWeakListener(listener, sVideoControllerListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniVideoController().removeListener(listener);
            }
        }

        public static void addMeetingAttributesListener(JniMeetingAttributes.Listener listener) {
            Listeners.addWeakListener(listener, sMeetingAttributesListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniMeetingAttributes().addListener(listener);
            }
        }

        public static void removeMeetingAttributesListener(JniMeetingAttributes.Listener listener) {
            Listeners.removeWeakListener(listener, sMeetingAttributesListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniMeetingAttributes().removeListener(listener);
            }
        }

        public static void addMeetingSettingsListener(JniMeetingSettings.Listener listener) {
            Listeners.addWeakListener(listener, sMeetingSettingsListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniMeetingSettings().addListener(listener);
            }
        }

        public static void removeMeetingSettingsListener(JniMeetingSettings.Listener listener) {
            Listeners.removeWeakListener(listener, sMeetingSettingsListeners);
            if (sJniMeetingClient != null) {
                sJniMeetingClient.getJniMeetingSettings().removeListener(listener);
            }
        }

        // Start the chain of creating the client and starting the meeting
        public static JniMeetingClient createAndStartMeeting(Context context, JniMeetingParams meetingParams) {
            // This starts right after creation, so the client moves to STATE_STARTING before it is
            // returned. Tracker events go out only when the settings enable tracking.
            final JniMeetingClient jniClient = create(context, meetingParams);

            jniClient.startMeeting();

            // A non-empty moderator PIN marks the open as a host session, and any other value
            // marks it as a participant session.
            if (jniClient.mJniMeetingSettings.getTrackerEnabled()) {
                Tracker.getInstance().trackEvent("mc_session_open");
                Tracker.getInstance().trackEvent(!TextUtils.isEmpty(meetingParams.getModeratorPin()) ?
                        "mc_session_open_host" :
                        "mc_session_open_participant");
            }

            return jniClient;
        }

        // Start the chain of creating the client and starting the call
        public static JniMeetingClient createAndStartCall(Context context, JniMeetingParams meetingParams) {
            // This mirrors createAndStartMeeting, but native code is asked to start a call instead
            // of a meeting.
            final JniMeetingClient jniClient = create(context, meetingParams);

            jniClient.startCall();

            if (jniClient.mJniMeetingSettings.getTrackerEnabled()) {
                Tracker.getInstance().trackEvent("mc_session_open");
                Tracker.getInstance().trackEvent(!TextUtils.isEmpty(meetingParams.getModeratorPin()) ?
                        "mc_session_open_host" :
                        "mc_session_open_participant");
            }

            return jniClient;
        }

        // Create a meeting client. An existing Java client is destroyed first; the native client
        // is reused if it has to be restored.
        public static JniMeetingClient create(Context context, JniMeetingParams meetingParams) {
            // Cancel delayed destruction of the client
            cancelPostNativeClientDestroy();

            // Destroy a Java client
            destroy();

            // Destroy a native client if needed
            if (!sIsNativeClientRestoreRequired) {
                // Without a restore request, the native client saved by destroy is released
                // immediately, which leaves the saved pointer at zero. The constructor then
                // creates a fresh native client instead of binding to it.
                destroyNativeClient();
            }

            // Create a meeting client again
            sJniMeetingClient = new JniMeetingClient(context, meetingParams, sNativeMeetingClientPtr);
            // Ownership of the native client passes to the new Java client, so the saved pointer
            // is cleared. A destroy runnable still pending finds it zero and does nothing.
            sNativeMeetingClientPtr = NULL_MEETING_CLIENT_PTR;

            // Register auxiliary destruction listener
            sJniMeetingClient.addListener(sMeetingClientListener);

            // Register the ability to receive events through listeners
            for (WeakReference<InstanceListener> ref : sListeners) {
                // Listeners are replayed in registry order. Instance listeners first, then each
                // controller's listeners, all before the creation event, so subscribers already
                // receive events when onJniMeetingClientCreated arrives.
                final InstanceListener listener = ref.get();
                if (listener != null) {
                    sJniMeetingClient.addListener(listener);
                }
            }

            // Entries whose referent was collected are skipped, and the live ones are attached to
            // the fresh controllers.
            for (WeakReference<JniAttendeeController.Listener> ref : sAttendeeControllerListeners) {
                final JniAttendeeController.Listener l = ref.get();
                if (l != null) {
                    sJniMeetingClient.getJniAttendeeController().addListener(l);
                }
            }

            for (WeakReference<JniChatController.Listener> ref : sChatControllerListeners) {
                final JniChatController.Listener l = ref.get();
                if (l != null) {
                    sJniMeetingClient.getJniChatController().addListener(l);
                }
            }

            for (WeakReference<JniScreenSharingController.Listener> ref : sScreenSharingControllerListeners) {
                final JniScreenSharingController.Listener l = ref.get();
                if (l != null) {
                    sJniMeetingClient.getJniScreenSharingController().addListener(l);
                }
            }

            for (WeakReference<JniSessionController.Listener> ref : sSessionControllerListeners) {
                final JniSessionController.Listener l = ref.get();
                if (l != null) {
                    sJniMeetingClient.getJniSessionController().addListener(l);
                }
            }

            for (WeakReference<JniVoiceController.Listener> ref : sVoiceControllerListeners) {
                final JniVoiceController.Listener l = ref.get();
                if (l != null) {
                    sJniMeetingClient.getJniVoiceController().addListener(l);
                }
            }

            for (WeakReference<JniBroadcastController.Listener> ref : sBroadcastControllerListeners) {
                final JniBroadcastController.Listener l = ref.get();
                if (l != null) {
                    sJniMeetingClient.getJniBroadcastController().addListener(l);
                }
            }

            for (WeakReference<JniVideoController.Listener> ref : sVideoControllerListeners) {
                final JniVideoController.Listener l = ref.get();
                if (l != null) {
                    sJniMeetingClient.getJniVideoController().addListener(l);
                }
            }

            for (WeakReference<JniMeetingAttributes.Listener> ref : sMeetingAttributesListeners) {
                final JniMeetingAttributes.Listener l = ref.get();
                if (l != null) {
                    sJniMeetingClient.getJniMeetingAttributes().addListener(l);
                }
            }

            for (WeakReference<JniMeetingSettings.Listener> ref : sMeetingSettingsListeners) {
                final JniMeetingSettings.Listener l = ref.get();
                if (l != null) {
                    sJniMeetingClient.getJniMeetingSettings().addListener(l);
                }
            }

            // Send the creation event to the listeners
            for (WeakReference<InstanceListener> ref : sListeners) {
                // The creation event comes last, once every registry has been wired to the new
                // client.
                final InstanceListener l = ref.get();
                if (l != null) {
                    l.onJniMeetingClientCreated(sJniMeetingClient);
                }
            }

            // On native failure this still returns a client, but an uninitialized one whose
            // guarded methods do nothing.
            return sJniMeetingClient;
        }

        // Chain of ending meeting with destruction operation
        public static void endMeetingAndDestroy() {
            // Trace: the reason is set to CLIENT_REASON_NORMAL, then endMeeting drops the state to
            // idle if no calls are retained. The auto-destroy listener then calls
            // leaveMeetingAndDestroy; its reason is ignored, leaveMeeting sees idle and skips, and
            // destroy runs. The destroy call below then finds no client.
            if (sJniMeetingClient != null) {
                sJniMeetingClient.setSessionCloseReason(new SessionCloseReason(SessionCloseReason.CLIENT_REASON_NORMAL));
                sJniMeetingClient.endMeeting();
                // This is a no-op if the auto-destroy listener already destroyed the client. It
                // does the work when retained calls kept the state at STATE_RETAINED.
                destroy();
            }
        }

        // Chain of stopping meeting with destruction operation
        public static void stopMeetingAndDestroy() {
            // This follows the same path as endMeetingAndDestroy but asks native code to stop
            // rather than end the meeting.
            if (sJniMeetingClient != null) {
                sJniMeetingClient.setSessionCloseReason(new SessionCloseReason(SessionCloseReason.CLIENT_REASON_NORMAL));
                sJniMeetingClient.stopMeeting();
                destroy();
            }
        }

        /**
         * The given reason is used only if no reason was set earlier. leaveMeeting changes
         * Java-side state only.
         */
        public static void leaveMeetingAndDestroy(SessionCloseReason reason) {
            if (sJniMeetingClient != null) {
                sJniMeetingClient.setSessionCloseReason(reason);
                sJniMeetingClient.leaveMeeting();
                destroy();
            }
        }

        // Destroy a meeting client and remember the native client pointer to be able to reuse
        // it when creating a new Java client.
        public static void destroy() {
            // Everything needed afterwards is read before the client is torn down. Then the
            // termination event is sent, the native pointer is saved, the Java side is destroyed,
            // a native destroy is scheduled, and the destroyed event is sent.
            if (sJniMeetingClient != null) {
                final SessionCloseReason reason = sJniMeetingClient.mSessionCloseReason;
                final JniMeetingStatistics statistics = sJniMeetingClient.mJniMeetingStatistics;
                final boolean isTrackerEnabled = sJniMeetingClient.mJniMeetingSettings.getTrackerEnabled();

                // Tracking happens only when a close reason was recorded. A plain destroy, for
                // example from create replacing a client, sends no close events.
                if (reason != null) {
                    // Send events to the tracker
                    final long meetingStartTime = statistics.getMeetingStartTime();
                    final long meetingStopTime = statistics.getMeetingStopTime();
                    final int maxAttendeesCount = statistics.getMaxAttendeesCount();
                    final int media = statistics.getMedia();
                    if (isTrackerEnabled) {
                        // Close event
                        Tracker.getInstance().trackEvent(TrackerEvents.getSessionCloseEvent(reason.getTrackerIdentifier()));

                        // Session duration, if any data is available
                        if ((meetingStartTime > 0) && (meetingStopTime > 0) && (meetingStartTime < meetingStopTime)) {
                            // Example: a start of 1,000,000 and a stop of 1,150,000 give a
                            // difference of 150,000, which divided by 60,000 truncates to 2
                            // minutes.
                            final int durationInMinutes = (int) (meetingStopTime - meetingStartTime) / 60000;
                            Tracker.getInstance().trackEvent(TrackerEvents.getSessionDurationEvent(durationInMinutes));
                        }

                        // Attendees count and media combination
                        if (maxAttendeesCount > 0) {
                            // The attendee and media events are sent only when at least one
                            // attendee update was counted.
                            Tracker.getInstance().trackEvent(TrackerEvents.getSessionAttendeesEvent(maxAttendeesCount));
                            Tracker.getInstance().trackEvent(TrackerEvents.getSessionMediaEvent(media));
                        }
                    }
                }

                // Inform the subscribers about the termination of the client
                for (WeakReference<InstanceListener> ref : sListeners) {
                    // Termination listeners still receive the live client here, so they can query
                    // state, statistics or call ids before teardown.
                    final InstanceListener l = ref.get();
                    if (l != null) {
                        l.onJniMeetingClientTerminated(sJniMeetingClient);
                    }
                }

                // Save the pointer to the native meeting client
                sNativeMeetingClientPtr = sJniMeetingClient.mJniDescriptor.getMeetingClientPtr();
                // The flags must be read before destroy(false), which clears the compound state.
                // Any retained call marks the native client for rebinding by the next create.
                sIsNativeClientRestoreRequired = ((sJniMeetingClient.getStateFlags() & STATE_FLAG_RETAINED_MEETING_EXISTS) != 0);
                // A shutdown close never keeps the native client for reuse, even with retained
                // calls, so the scheduled destroy releases it.
                if (reason != null && reason.mReason == SessionCloseReason.CLIENT_REASON_SHUTDOWN) {
                    sIsNativeClientRestoreRequired = false;
                }

                // The native client is kept. Its pointer was saved above and is released by the
                // delayed runnable, or reused by create.
                sJniMeetingClient.destroy(/*destroyRef*/ false);
                sJniMeetingClient = null;

                // Plan destruction of the native meeting client
                postNativeClientDestroy();

                // Inform the subscribers that the client is destroyed
                for (WeakReference<InstanceListener> ref : sListeners) {
                    // By now get returns null, so destroyed listeners see no current client.
                    final InstanceListener l = ref.get();
                    if (l != null) {
                        l.onJniMeetingClientDestroyed();
                    }
                }

                if (reason != null && isTrackerEnabled) {
                    Tracker.getInstance().trackEvent("mc_session_close_complete");
                }
            }
        }

        // Destroy the native meeting client.
        private static void destroyNativeClient() {
            // Cancel delayed meeting client destruction
            cancelPostNativeClientDestroy();

            // Releasing is skipped when no pointer is saved, and it is asserted that no Java
            // client is using the native client at the time.
            if ((sNativeMeetingClientPtr != NULL_MEETING_CLIENT_PTR) && Assert.ASSERT(sJniMeetingClient == null)) {
                LOGGER.d("Destroying jni native meeting client... [" + sNativeMeetingClientPtr + "]");
                JniMeetingClient.jniDestroy(sNativeMeetingClientPtr);
                sNativeMeetingClientPtr = NULL_MEETING_CLIENT_PTR;
                LOGGER.d("Jni native meeting client destroyed");
            }
        }

        // Obtaining a Java client
        public static JniMeetingClient get() {
            return sJniMeetingClient;
        }

        // Method for getting a meeting client with a specific meeting state
        public static JniMeetingClient getForState(int state) {
            // This returns null when there is no client or its state differs. For example,
            // getForState(STATE_IDLE) returns null while starting.
            return ((sJniMeetingClient != null && sJniMeetingClient.getState() == state)
                    ? sJniMeetingClient
                    : null);
        }

        // Method for getting the meeting client if it is in an active state
        public static JniMeetingClient getForActiveState() {
            // A client is active only in a meeting or on hold. Starting and retained clients yield
            // null.
            return ((sJniMeetingClient != null && (sJniMeetingClient.getState() == JniMeetingClient.STATE_MEETING ||
                    sJniMeetingClient.getState() == JniMeetingClient.STATE_MEETING_IS_ON_HOLD))
                    ? sJniMeetingClient
                    : null);
        }

        public static int getState() {
            return ((sJniMeetingClient != null) ? sJniMeetingClient.getState() : STATE_IDLE);
        }

        public static int getStateFlags() {
            final JniMeetingClient jniMeetingClient = get();
            return jniMeetingClient != null ? jniMeetingClient.getStateFlags() : 0;
        }

        /**
         * This is a static native query that needs no current client.
         */
        public static boolean isVirtualBackgroundSupported() {
            return jniIsVirtualBackgroundSupported();
        }

        // Cancel the scheduled deletion of the native meeting client.
        private static void cancelPostNativeClientDestroy() {
            // Both the runnable and the flag are cleared, so a later post schedules afresh.
            if (sIsNativeClientDestroyingScheduled) {
                sIsNativeClientDestroyingScheduled = false;
                sHandler.removeCallbacks(sNativeClientDestroyRunnable);
            }
        }

        // Schedule the deletion of the native meeting client.
        private static void postNativeClientDestroy() {
            // Posting at most once means repeated destroys do not stack runnables. The first
            // schedule sets the time.
            if (!sIsNativeClientDestroyingScheduled) {
                sIsNativeClientDestroyingScheduled = true;
                sHandler.postDelayed(sNativeClientDestroyRunnable, NATIVE_CLIENT_DESTROY_DELAY);
            }
        }

        // Callback that destroys native client
        private static final Runnable sNativeClientDestroyRunnable = new Runnable() {
            @Override
            public void run() {
                // destroyNativeClient also cancels, which resets the scheduled flag when the
                // runnable fires.
                destroyNativeClient();
            }
        };

        // Listener for auxiliary meeting client deletion
        private static final Listener sMeetingClientListener = new ListenerImpl() {
            @Override
            public void onStateChanged(JniMeetingClient jniMeetingClient, int state, int flags) {
                // Returning to idle automatically destroys the client. A recorded termination
                // reason is reported as a bridge close carrying that text, and its absence is
                // reported as a client-side session termination. Either way, a reason set earlier
                // takes precedence.
                if (state == STATE_IDLE) {
                    if (jniMeetingClient.mTerminationReason != null) {
                        leaveMeetingAndDestroy(new SessionCloseReason(SessionCloseReason.BRIDGE_REASON_NORMAL,
                                jniMeetingClient.mTerminationReason, jniMeetingClient.mTerminationCallId));
                    } else {
                        leaveMeetingAndDestroy(new SessionCloseReason(SessionCloseReason.CLIENT_REASON_SESSION_TERMINATED));
                    }
                } else if (state == STATE_RETAINED) {
                    // A retained state keeps the client, and only stops local camera capture.
                    jniMeetingClient.getJniVideoController().stopCapture();
                }
            }
        };
    }
}
