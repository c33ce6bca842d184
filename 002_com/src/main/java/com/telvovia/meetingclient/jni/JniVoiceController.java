/*
 * Tracks the meeting client's voice (audio) state and exposes it as one packed int: a state code
 * (idle, active, or one of three not-allowed reasons) OR-ed with mic-accessible, muted and
 * welcome-played bit flags. Native callbacks arrive on the JNI thread and are posted through
 * mHandler before they touch the fields, and user calls (start, stop, toggleMute) call native code
 * and then recompute the state. Every path ends in updateState, which derives the compound value;
 * setCompoundState then applies noise, gain and echo settings and notifies weak listeners only
 * when the value actually changes. The constructor registers only the client listener, and the
 * attendee, settings and audio route listeners are added in onInitialized and removed again in
 * destroy.
 */
package com.telvovia.meetingclient.jni;

import com.telvovia.commonlib.media.AudioRouter;
import com.telvovia.commonlib.tracker.Tracker;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.MeetingSettings;
import com.telvovia.meetingclient.jni.model.Session;

import java.lang.ref.WeakReference;

@SuppressWarnings({"unused", "JniMissingFunction"})
public class JniVoiceController extends JniController {

    // The state codes 0–4 sit in the low bits while the flags below use bits 31, 30 and 29, so
    // updateState can OR a code and flags into one int without overlap.
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION = 2;
    public static final int STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE = 3;
    public static final int STATE_NOT_ALLOWED_BECAUSE_OF_BUNDLE = 4;

    // Bit 31 makes this constant Integer.MIN_VALUE, so any compound value with the mic flag set is
    // negative.
    public static final int STATE_FLAG_MIC_ACCESSIBLE = 0x1 << 31;
    public static final int STATE_FLAG_MUTED = 0x1 << 30;
    public static final int STATE_FLAG_WELCOME_PLAYED = 0x1 << 29;

    private static final Log.Logger LOGGER = new Log.Logger(JniVoiceController.class);

    // Runs the Runnables posted by the jni* callbacks, so the fields below are written there and
    // not on the JNI thread.
    private final JniHandler mHandler = new JniHandler();
    // Holds weak references, so a listener that nothing else references can be collected; the
    // notify loops skip entries whose referent is gone.
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    // Only ever set to false, by jniOnRecordDeviceInitError; nothing in this class sets it back to
    // true.
    private boolean mIsMicAccessible = true;
    private boolean mIsInCall = false;
    private boolean mIsMuted = false;
    private boolean mIsOnHold = false;
    private boolean mIsWelcomePlayed = false;
    // Kept at 0 whenever mIsOnHold is false (see jniOnVoiceMediaOnHold), so a stale type cannot
    // block voice after the hold ends.
    private int mHoldType = 0;
    // Last value passed to setCompoundState; the getters decode it only while the controller is
    // initialized.
    private int mCompoundState = STATE_IDLE;
    // One-shot flags: each "usage" event is sent at most once per controller instance, while the
    // plain start/dtmf events are sent every time.
    private boolean mTrackVoiceUsage = true;
    private boolean mTrackDtmfUsage = true;

    public JniVoiceController(final JniMeetingClient jniClient) {
        super(jniClient);
        getJniClient().addListener(mJniMeetingClientListener);
    }

    // Unregisters from every source that could call back, drops the listeners and stops the
    // handler, then binds a zero pointer last so the native object is detached only after
    // callbacks into it are cut off.
    public void destroy() {
        getJniClient().removeListener(mJniMeetingClientListener);
        getJniClient().getJniAttendeeController().removeListener(mAttendeeControllerListener);
        getJniClient().getJniMeetingSettings().removeListener(mMeetingSettingsListener);
        AudioRouter.getInstance().removeListener(mAudioRouterListener);
        mListeners.clear();
        mHandler.destroy();
        bind(0L);
    }

    public void addListener(final Listener listener) {
        // The caller must keep its own strong reference, because only a weak one is stored.
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Get current voice state.
     *
     * @return Voice state.
     */
    public int getState() {
        // Before initialization this reports STATE_IDLE even if mCompoundState holds something
        // else.
        return isInitialized() ? JniCompoundStatae.decodeState(mCompoundState) : STATE_IDLE;
    }

    /**
     * Get current voice state flags.
     *
     * @return Voice state flags.
     */
    public int getStateFlags() {
        return isInitialized() ? JniCompoundStatae.decodeFlags(mCompoundState) : 0;
    }

    /**
     * Check whether voice is allowed for the client attendee.
     *
     * @return True if voice is allowed, false otherwise.
     */
    public boolean isAllowed() {
        // isAllowedBySubscription always returns true, so in practice the result depends on the
        // bridge and bundle checks.
        return isAllowedBySubscription() && isAllowedByBridge() && isAllowedByBundle();
    }

    /**
     * Initiates voice transmission.
     */
    public void start() {
        if (isInitialized()) {
            jniStart(getJniObjectPtr());
            // When the last reported state was muted, one toggle is issued right after starting;
            // mIsMuted itself only changes when the native side reports back through
            // jniOnVoiceStateChanged.
            if (mIsMuted) {
                jniToggleMute(getJniObjectPtr());
            }
            updateState();
        }
    }

    /**
     * Stops voice transmission.
     */
    public void stop() {
        if (isInitialized()) {
            jniStop(getJniObjectPtr());
            updateState();
        }
    }

    /**
     * Toggles microphone mute.
     */
    public void toggleMute() {
        if (isInitialized()) {
            jniToggleMute(getJniObjectPtr());
            updateState();
        }
    }

    /**
     * Sends dtmf digits.
     *
     * @param dtmf Dtmf digits to send.
     */
    public void sendDtmf(final String dtmf) {
        if (isInitialized()) {
            // The tracker events below fire only after the digits were handed to native code and
            // only while tracking is enabled in the meeting settings.
            jniSendDtmf(getJniObjectPtr(), dtmf);
            if (getJniClient().getJniMeetingSettings().getTrackerEnabled()) {
                Tracker.getInstance().trackEvent("mc_voice_dtmf");
                if (mTrackDtmfUsage) {
                    mTrackDtmfUsage = false;
                    Tracker.getInstance().trackEvent("mc_voice_dtmf_usage");
                }
            }
        }
    }

    /**
     * Checks whether the voice allowed by the subscription.
     *
     * @return Always true.
     */
    public boolean isAllowedBySubscription() {
        return true;
    }

    /**
     * Checks whether the voice allowed by the bridge.
     *
     * @return True if the voice allowed, false otherwise.
     */
    public boolean isAllowedByBridge() {
        // Example: on hold with type 0 gives true, on hold with type 2 gives false, and not on
        // hold gives true whatever the type.
        return !mIsOnHold || mHoldType == 0;
    }

    /**
     * Checks whether the voice allowed by the bundle.
     *
     * @return True if the voice allowed, false otherwise.
     */
    public boolean isAllowedByBundle() {
        //
        // When not in call, the voice is blocked for the client attendee if none of its client
        // sessions has the voice capability while some of its other sessions have it.
        //
        if (!mIsInCall) {
            // Missing attendee or session data counts as allowed rather than blocked.
            final Attendee clientAttendee = getJniClient().getJniSessionController().getClientAttendee();
            final Session clientSession = getJniClient().getJniSessionController().getClientSession();
            if ((clientAttendee == null) || (clientSession == null)) {
                return true;
            }

            // First pass: if any client session of this attendee has the audio bit, voice is
            // allowed at once and the second pass never runs.
            for (int i = 0; i < clientAttendee.getSessionsCount(); ++i) {
                final Session session = clientAttendee.getSessionAt(i);
                if (!getJniClient().getJniSessionController().isClientSession(session)) {
                    continue;
                }
                if ((session.getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_AUDIO) != 0) {
                    return true;
                }
            }

            // Second pass only sees non-client sessions; one with audio means the audio is on
            // another session, so voice is refused here. With no audio on any session the method
            // falls through to true.
            for (int i = 0; i < clientAttendee.getSessionsCount(); ++i) {
                final Session session = clientAttendee.getSessionAt(i);
                if (getJniClient().getJniSessionController().isClientSession(session)) {
                    continue;
                }
                if ((session.getBaseAttributes().mMediaType & JniApi.MEDIA_TYPE_AUDIO) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    // Rebuilds the whole value from the fields every time instead of patching the previous one, so
    // each caller only changes its field and calls this. The not-allowed reasons are checked only
    // while out of call, in order subscription, bridge, bundle, and the first one that fails wins.
    private void updateState() {
        int state = STATE_IDLE;
        int stateFlags = 0;

        if (mIsInCall) {
            state = STATE_ACTIVE;
            if (mIsMicAccessible) {
                final Session session = getJniClient().getJniSessionController().getClientSession();
                stateFlags |= STATE_FLAG_MIC_ACCESSIBLE;
                // Muted is set if either the local flag or the session's reported actual mute is
                // on. Example: mIsMuted false but mMuteActual true gives STATE_ACTIVE |
                // MIC_ACCESSIBLE | MUTED.
                if (mIsMuted || ((session != null) && session.getBaseAttributes().mMuteActual)) {
                    stateFlags |= STATE_FLAG_MUTED;
                }
            } else {
                // With no usable mic the value is always reported as muted and never as mic
                // accessible.
                stateFlags &= ~STATE_FLAG_MIC_ACCESSIBLE;
                stateFlags |= STATE_FLAG_MUTED;
            }
            if (mIsWelcomePlayed) {
                stateFlags |= STATE_FLAG_WELCOME_PLAYED;
            }

        } else {
            if (!isAllowedBySubscription()) {
                state = STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION;
            } else if (!isAllowedByBridge()) {
                // Hold types 1 and 2 report the subscription reason, and any other non-zero type
                // reports the bridge reason.
                switch (mHoldType) {
                    case 1: {
                        state = STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION;
                        break;
                    }

                    case 2: {
                        state = STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION;
                        break;
                    }

                    default: {
                        state = STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE;
                        break;
                    }
                }

            } else if (!isAllowedByBundle()) {
                state = STATE_NOT_ALLOWED_BECAUSE_OF_BUNDLE;
            }
        }

        // Example: in call, mic accessible, not muted, welcome played gives 1 | (1 << 31) | (1 <<
        // 29).
        setCompoundState(state | stateFlags);
    }

    private void setCompoundState(int compoundState) {
        // Equal values return early, so repeated updateState calls cause no audio reconfiguration,
        // no listener calls and no tracker events.
        if (mCompoundState == compoundState) {
            return;
        }

        final int oldState = JniCompoundStatae.decodeState(mCompoundState);
        final int oldFlags = JniCompoundStatae.decodeFlags(mCompoundState);
        final int newState = JniCompoundStatae.decodeState(compoundState);
        final int newFlags = JniCompoundStatae.decodeFlags(compoundState);
        // Stored before applyAudioSettings and the listener calls, because both read the new value
        // through getState.
        mCompoundState = compoundState;
        LOGGER.i("State changed: " + oldState + "/" + Integer.toBinaryString(oldFlags) + " -> "
                + newState + "/" + Integer.toBinaryString(newFlags));

        // Apply audio settings for the new state.
        applyAudioSettings();

        // Notify listeners.
        for (final WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                // Listeners get the decoded getters rather than the raw field, so before
                // initialization they see idle with no flags.
                listener.onStateChanged(getState(), getStateFlags());
            }
        }

        // Fires only on entering STATE_ACTIVE, not on flag-only changes such as muting while
        // active.
        if (newState != oldState && newState == STATE_ACTIVE) {
            if (getJniClient().getJniMeetingSettings().getTrackerEnabled()) {
                Tracker.getInstance().trackEvent("mc_voice_start");
                if (mTrackVoiceUsage) {
                    mTrackVoiceUsage = false;
                    Tracker.getInstance().trackEvent("mc_voice_usage");
                }
            }
        }
    }

    private void applyAudioSettings() {
        // Settings are pushed to native code only while voice is active; settings or route changes
        // at other times are applied on the next move to active through setCompoundState.
        if (!isInitialized() || (getState() != STATE_ACTIVE)) {
            return;
        }

        final boolean ns = getJniClient().getJniMeetingSettings().getVoiceNs();
        final boolean agc = getJniClient().getJniMeetingSettings().getVoiceAgc();
        final int ec = getJniClient().getJniMeetingSettings().getVoiceEc();

        // The noise suppression level is 0 when suppression is off, and the fixed level constant
        // is used when it is on.
        jniSetNsStatus(getJniObjectPtr(), ns, ns ? JniApi.NS_LEVEL_KRISP : 0);
        jniSetAgcStatus(getJniObjectPtr(), agc, JniApi.AGC_ADAPTIVE_DIGITAL);

        if (ec != MeetingSettings.VOICE_EC_DISABLED) {
            // Echo cancellation on route 4 only when ec mode 2 is selected.
            final boolean isHeadsetOn = AudioRouter.getInstance().getRoute() == AudioRouter.ROUTE_HEADSET;
            // Example: mode not aggressive with the headset route gives false, mode not aggressive
            // with another route gives true, and aggressive gives true on any route.
            final boolean enableEc = !isHeadsetOn || ec == MeetingSettings.VOICE_EC_AGGRESSIVE;
            jniSetEcStatus(getJniObjectPtr(), enableEc, JniApi.EC_MODE_AECM);
        } else {
            jniSetEcStatus(getJniObjectPtr(), false, JniApi.EC_MODE_AECM);
        }
    }

    //------------------------------------------------------------------------------------------
    // Interface 'Listener'
    //------------------------------------------------------------------------------------------

    public interface Listener {

        void onStateChanged(int state, int stateFlags);

        void onSpeechLevelsUpdated(int rx, int tx);
    }

    // No-op implementation of both callbacks, so a subclass overrides only the one it needs.
    public static class ListenerImpl implements Listener {

        @Override
        public void onStateChanged(int state, int stateFlags) {

        }

        @Override
        public void onSpeechLevelsUpdated(int rx, int tx) {

        }
    }

    //------------------------------------------------------------------------------------------
    // Native wrappers
    //------------------------------------------------------------------------------------------

    private native void jniStart(long objectPtr);

    private native void jniStop(long objectPtr);

    private native void jniToggleMute(long objectPtr);

    private native void jniToggleHold(long objectPtr);

    private native void jniSendDtmf(long objectPtr, String dtmf);

    private native void jniSetNsStatus(long objectPtr, boolean isActive, int nsMode);

    private native void jniSetAgcStatus(long objectPtr, boolean isActive, int agcMode);

    private native void jniSetEcStatus(long objectPtr, boolean isActive, int ecMode);

    private native void jniRequestStatus(long objectPtr);

    //------------------------------------------------------------------------------------------
    // Listeners
    //------------------------------------------------------------------------------------------

    private final JniMeetingClient.Listener mJniMeetingClientListener = new JniMeetingClient.ListenerImpl() {

        @Override
        public void onInitialized(final JniMeetingClient jniClient) {
            // These three registrations are undone in destroy; the client listener itself was
            // registered in the constructor.
            jniClient.getJniAttendeeController().addListener(mAttendeeControllerListener);
            jniClient.getJniMeetingSettings().addListener(mMeetingSettingsListener);
            AudioRouter.getInstance().addListener(mAudioRouterListener);
        }

        @Override
        public void onPostInitialized(final JniMeetingClient jniClient) {
            // Internet audio policy marks the client as in call before the first state
            // computation; other policies wait for jniOnVoiceStateChanged.
            if (jniClient.getJniMeetingParams().getAudioPolicy() == JniMeetingParams.AUDIO_POLICY_INTERNET) {
                mIsInCall = true;
            }
            updateState();
        }
    };

    private final JniAttendeeController.Listener mAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {

        @Override
        public void onAttendeeAfterAction(final Session session, final int action, final int actionFlags) {
            switch (action) {
                case JniAttendeeController.ACTION_JOIN: {
                    // Only the client attendee's own join matters here; after recomputing, the
                    // native side is asked for its current status.
                    if ((actionFlags & JniAttendeeController.ACTION_FLAG_CLIENT_ATTENDEE) != 0) {
                        updateState();
                        if (isInitialized()) {
                            jniRequestStatus(getJniObjectPtr());
                        }
                    }
                    break;
                }

                case JniAttendeeController.ACTION_DROP: // fall through.
                case JniAttendeeController.ACTION_UPDATE_BASE_ATTRIBUTES: {
                    // Drops and attribute updates change the sessions and mute data read by
                    // isAllowedByBundle and updateState, so the state is recomputed.
                    if ((actionFlags & JniAttendeeController.ACTION_FLAG_CLIENT_ATTENDEE) != 0) {
                        updateState();
                    }
                    break;
                }
            }
        }
    };

    private final JniMeetingSettings.Listener mMeetingSettingsListener = new JniMeetingSettings.ListenerImpl() {
        @Override
        public void onVoiceNsUpdated(boolean oldVoiceNs, boolean newVoiceNs) {
            // Each settings change re-pushes all three audio settings, not just the one that
            // changed.
            applyAudioSettings();
        }

        @Override
        public void onVoiceAgcUpdated(boolean oldVoiceAgc, boolean newVoiceAgc) {
            applyAudioSettings();
        }

        @Override
        public void onVoiceEcUpdated(int oldVoiceEc, int newVoiceEc) {
            applyAudioSettings();
        }
    };

    private final AudioRouter.Listener mAudioRouterListener = new AudioRouter.Listener() {
        @Override
        public void onRoutesUpdated(int availableRoutes, int activeRoutes) {
            // The route matters because echo cancellation depends on whether the headset route is
            // active.
            applyAudioSettings();
        }
    };

    //------------------------------------------------------------------------------------------
    // Callbacks from jni thread to client thread
    //------------------------------------------------------------------------------------------

    /**
     * Called by JNI thread.
     */
    private void jniOnVoiceStateChanged(boolean isInCall, boolean isMuted, boolean isOnHold) {
        // The isOnHold argument is not used here; hold state changes only through
        // jniOnVoiceMediaOnHold.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsInCall = isInCall;
                mIsMuted = isMuted;
                updateState();
            }
        });
    }

    /**
     * Called by JNI thread.
     */
    @SuppressWarnings("UnusedParameters")
    private void jniOnVoiceMediaOnHold(boolean isOnHold, int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsOnHold = isOnHold;
                // The type is kept only while on hold, so isAllowedByBridge reads 0 off hold.
                mHoldType = mIsOnHold ? type : 0;
                updateState();
            }
        });
    }

    /**
     * Called by JNI thread.
     */
    private void jniOnWelcomePlayed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Set only to true and never cleared in this class, so the welcome flag stays on
                // for the rest of the controller's life once reported.
                mIsWelcomePlayed = true;
                updateState();
            }
        });
    }

    /**
     * Called by JNI thread.
     */
    private void jniOnVoiceSpeechLevelsUpdated(final int rx, final int tx) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Speech levels go straight to listeners without touching the compound state, so
                // they trigger no state change or audio reconfiguration.
                for (final WeakReference<Listener> ref : mListeners) {
                    final Listener listener = ref.get();
                    if (listener != null) {
                        listener.onSpeechLevelsUpdated(rx, tx);
                    }
                }
            }
        });
    }

    /**
     * Called by JNI thread.
     */
    private void jniOnRecordDeviceInitError(int errorCode) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Losing the mic forces the in-call flags to muted without mic access (see
                // updateState) until the controller is destroyed.
                mIsMicAccessible = false;
                updateState();
            }
        });
    }
}
