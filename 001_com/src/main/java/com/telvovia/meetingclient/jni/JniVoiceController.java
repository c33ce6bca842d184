/*
 * Keeps voice-call state for the meeting client and wraps the native voice engine. Native
 * callbacks post onto mHandler to update the call, mute, hold and microphone fields, then
 * updateState folds them into one compound int of state plus flag bits. setCompoundState stores
 * the value, reapplies audio processing settings and notifies weak listeners. Hooks into the
 * attendee controller, meeting settings and audio router are added only in onInitialized, and
 * destroy removes them before unbinding.
 */
package com.telvovia.meetingclient.jni;

import com.telvovia.commonlib.media.AudioRouter;
import com.telvovia.commonlib.tracker.Tracker;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.meetingclient.jni.model.Attendee;
import com.telvovia.meetingclient.jni.model.Session;

import java.lang.ref.WeakReference;

public class JniVoiceController extends JniController {

    public final static int STATE_IDLE = 0;
    public final static int STATE_ACTIVE = 1;
    public final static int STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION = 2;
    public final static int STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE = 3;
    public final static int STATE_NOT_ALLOWED_BECAUSE_OF_BUNDLE = 4;

    /**
     * Flag bits sit in the top two bits (bit 31 and bit 30), so they can be ORed over the small
     * state codes without overlapping them.
     */
    public final static int STATE_FLAG_MIC_ACCESSIBLE = Integer.MIN_VALUE;
    public final static int STATE_FLAG_MUTED = 1 << 30;

    private final JniHandler mHandler = new JniHandler();
    /**
     * Listeners are held weakly, so a listener that is no longer referenced elsewhere is skipped
     * during notification rather than kept alive.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private boolean mIsMicAccessible = true;
    private boolean mIsInCall = false;
    private boolean mIsMuted = false;
    private boolean mIsOnHold = false;
    private int mHoldType = 0;
    /**
     * Holds state | flags as built by updateState; it starts at 0 and changes only through
     * setCompoundState.
     */
    private int mCompoundState = 0;
    /**
     * These two flags make each usage event fire at most once per controller instance.
     */
    private boolean mTrackVoiceUsage = true;
    private boolean mTrackDtmfUsage = true;

    public interface Listener {
        void onStateChanged(int state, int flags);
    }

    public static class ListenerImpl implements Listener {
        @Override
        public void onStateChanged(int state, int flags) {
        }
    }

    public JniVoiceController(JniMeetingClient jniClient) {
        super(jniClient);
        getJniClient().addListener(mJniMeetingClientListener);
    }

    /**
     * Stops events from the client, attendee, settings and audio router hooks first, clears
     * listeners and the handler, and unbinds with bind(0) last.
     */
    public void destroy() {
        getJniClient().removeListener(mJniMeetingClientListener);
        getJniClient().getJniAttendeeController().removeListener(mAttendeeControllerListener);
        getJniClient().getJniMeetingSettings().removeListener(mMeetingSettingsListener);
        AudioRouter.getInstance().removeListener(mAudioRouterListener);
        mListeners.clear();
        mHandler.destroy();
        bind(0);
    }

    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public int getState() {
        // Returns 0 (STATE_IDLE) until the native side is initialized, whatever mCompoundState
        // holds.
        return isInitialized() ? JniCompoundStatae.decodeState(mCompoundState) : 0;
    }

    public int getStateFlags() {
        return isInitialized() ? JniCompoundStatae.decodeFlags(mCompoundState) : 0;
    }

    public boolean isAllowed() {
        return isAllowedBySubscription() && isAllowedByBridge() && isAllowedByBundle();
    }

    public void start() {
        if (isInitialized()) {
            jniStart(getJniObjectPtr());
            // When the last native report said muted, this toggles mute once right after starting,
            // so the remembered muted state carries over into the new call.
            if (mIsMuted) {
                jniToggleMute(getJniObjectPtr());
            }
            updateState();
        }
    }

    public void stop() {
        if (isInitialized()) {
            jniStop(getJniObjectPtr());
            updateState();
        }
    }

    public void toggleMute() {
        if (isInitialized()) {
            jniToggleMute(getJniObjectPtr());
            updateState();
        }
    }


    public void sendDtmf(String dtmf) {
        if (isInitialized()) {
            jniSendDtmf(getJniObjectPtr(), dtmf);
            // The per-send event is tracked on every call; the usage event below is tracked only
            // on the first send.
            Tracker.getInstance().trackEvent("mc_voice_dtmf");
            if (mTrackDtmfUsage) {
                mTrackDtmfUsage = false;
                Tracker.getInstance().trackEvent("mc_voice_dtmf_usage");
            }
        }
    }

    private native void jniStart(long ptr);
    private native void jniStop(long ptr);
    private native void jniToggleMute(long ptr);
    private native void jniToggleHold(long ptr);
    private native void jniSendDtmf(long ptr, String dtmf);
    private native void jniSetNsStatus(long ptr, boolean enabled, int mode);
    private native void jniSetAgcStatus(long ptr, boolean enabled, int mode);
    private native void jniSetEcStatus(long ptr, boolean enabled, int mode);
    private native void jniRequestStatus(long ptr);

    private boolean isAllowedBySubscription() {
        return true;
    }

    private boolean isAllowedByBridge() {
        // Voice is blocked only while on hold with a nonzero hold type; hold type 0 still counts
        // as allowed.
        return mIsOnHold == false || mHoldType == 0;
    }

    private boolean isAllowedByBundle() {
        boolean isMediaAllowedByBundle = true;
        // While a call is active the bundle never blocks; otherwise the client's own sessions are
        // checked before everyone else's.
        if (mIsInCall == false) {
            final Attendee clientAttendee = getJniClient().getJniSessionController().getClientAttendee();
            final Session clientSession = getJniClient().getJniSessionController().getClientSession();
            if (clientAttendee != null && clientSession != null) {
                //First we check if there is a client session with voice media. If there is
                //then media is allowed regardless of the other sessions
                for (int i = 0; i < clientAttendee.getSessionsCount(); ++i) {
                    final Session session = clientAttendee.getSessionAt(i);
                    if (getJniClient().getJniSessionController().isClientSession(session)) {
                        if ((session.getBaseAttributes().mMediaType & 1) != 0) {
                            return true;
                        }
                    }
                }
                // No client session carries voice, so any other session of the client attendee
                // with media bit 1 set claims voice and blocks it. If no session has the bit, or
                // the attendee or session is null, the method returns true.
                for (int i = 0; i < clientAttendee.getSessionsCount(); ++i) {
                    final Session session = clientAttendee.getSessionAt(i);
                    if (!getJniClient().getJniSessionController().isClientSession(session)) {
                        if ((session.getBaseAttributes().mMediaType & 1) != 0) {
                            return false;
                        }
                    }
                }
            }
        }
        return isMediaAllowedByBundle;
    }

    private void updateState() {
        int state = 0;
        int flags = 0;
        // An active call wins over every restriction; the not-allowed states are checked only when
        // no call is active, in the order subscription, bridge, bundle.
        if (mIsInCall) {
            state = STATE_ACTIVE;
            if (mIsMicAccessible) {
                final Session session = getJniClient().getJniSessionController().getClientSession();
                flags |= STATE_FLAG_MIC_ACCESSIBLE;
                // Muted is reported if either the local flag or the session's actual mute
                // attribute is set. For example, in a call with the mic accessible and muted, the
                // compound value is Integer.MIN_VALUE | 1 << 30 | 1.
                if (mIsMuted || (session != null && session.getBaseAttributes().mMuteActual)) {
                    flags |= STATE_FLAG_MUTED;
                }
            } else {
                // A mic that failed to initialize is reported as muted and without the accessible
                // bit.
                flags &= ~STATE_FLAG_MIC_ACCESSIBLE;
                flags |= STATE_FLAG_MUTED;
            }
        } else if (!isAllowedBySubscription()) {
            state = STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION;
        } else if (!isAllowedByBridge()) {
            // Hold types 1 and 2 are reported as a subscription restriction
            if (mHoldType == 1 || mHoldType == 2) {
                state = STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION;
            } else {
                state = STATE_NOT_ALLOWED_BECAUSE_OF_BRIDGE;
            }
        } else if (!isAllowedByBundle()) {
            state = STATE_NOT_ALLOWED_BECAUSE_OF_BUNDLE;
        }
        // A call that is not active and has no restriction leaves state at 0, which is STATE_IDLE.
        setCompoundState(flags | state);
    }

    private void setCompoundState(int newCompoundState) {
        // Unchanged values return early, so repeated updateState calls neither notify listeners
        // nor reapply audio settings.
        if (mCompoundState != newCompoundState) {
            final int oldCompoundState = mCompoundState;
            mCompoundState = newCompoundState;
            final int oldState = JniCompoundStatae.decodeState(oldCompoundState);
            final int newState = JniCompoundStatae.decodeState(mCompoundState);
            applyAudioSettings();
            for (WeakReference<Listener> listenerRef : mListeners) {
                Listener listener = listenerRef.get();
                if (listener != null) {
                    // Each listener receives the decoded state and flags read back through
                    // getState and getStateFlags, not the raw compound value.
                    listener.onStateChanged(getState(), getStateFlags());
                }
            }
            // Start events are tracked only on a transition into STATE_ACTIVE; a flag-only change
            // while active tracks nothing.
            if (newState != oldState && newState == STATE_ACTIVE) {
                Tracker.getInstance().trackEvent("mc_voice_start");
                if (mTrackVoiceUsage) {
                    mTrackVoiceUsage = false;
                    Tracker.getInstance().trackEvent("mc_voice_usage");
                }
            }
        }
    }

    private void applyAudioSettings() {
        // Settings are pushed only while the call is active; outside a call, settings and route
        // callbacks do nothing.
        if (isInitialized() && getState() == STATE_ACTIVE) {
            final boolean ns = getJniClient().getJniMeetingSettings().getVoiceAgc();
            final int ec = getJniClient().getJniMeetingSettings().getVoiceEc();
            // Noise suppression is always switched off, and AGC follows the AGC setting held in
            // ns.
            jniSetNsStatus(getJniObjectPtr(), false, 0);
            jniSetAgcStatus(getJniObjectPtr(), ns, 1);
            if (ec != 0) {
                // On route 4 echo cancellation stays on only with ec mode 2
                final boolean aec = (AudioRouter.getInstance().getRoute() == 4 && ec != 2) == false;
                jniSetEcStatus(getJniObjectPtr(), aec, 1);
            } else {
                jniSetEcStatus(getJniObjectPtr(), false, 1);
            }
        }
    }

    private final JniMeetingClient.Listener mJniMeetingClientListener = new JniMeetingClient.ListenerImpl() {
        @Override
        public void onInitialized(JniMeetingClient jniClient) {
            // These hooks are registered only once the client reports initialization, and destroy
            // removes them.
            jniClient.getJniAttendeeController().addListener(mAttendeeControllerListener);
            jniClient.getJniMeetingSettings().addListener(mMeetingSettingsListener);
            AudioRouter.getInstance().addListener(mAudioRouterListener);
        }

        @Override
        public void onPostInitialized(JniMeetingClient jniClient) {
            // With the internet audio policy the controller treats itself as in a call from the
            // start, before any native state callback.
            if (jniClient.getJniMeetingParams().getAudioPolicy() == JniMeetingParams.AUDIO_POLICY_INTERNET) {
                mIsInCall = true;
            }
            updateState();
        }
    };

    private final JniAttendeeController.Listener mAttendeeControllerListener = new JniAttendeeController.ListenerImpl() {
        @Override
        public void onAttendeeAction(Session session, int action, int actionFlags) {
            switch (action) {
                case 0:
                    // Only actions whose flags have bit 2 set trigger an update; action 0 also
                    // asks the native side to resend its status, which arrives through the
                    // callbacks below.
                    if ((actionFlags & 2) != 0) {
                        updateState();
                        if (isInitialized()) {
                            jniRequestStatus(getJniObjectPtr());
                        }
                    }
                    break;

                case 1:
                case 2:
                    if ((actionFlags & 2) != 0) {
                        updateState();
                    }
                    break;
            }
        }
    };

    private final JniMeetingSettings.Listener mMeetingSettingsListener = new JniMeetingSettings.ListenerImpl() {
        @Override
        public void onVoiceNsUpdated(boolean voiceNsBefore, boolean voiceNsAfter) {
            // The settings and route hooks only reapply audio settings; they do not change the
            // compound state or notify listeners.
            applyAudioSettings();
        }
        @Override
        public void onVoiceAgcUpdated(boolean voiceAgcBefore, boolean voiceAgcAfter) {
            applyAudioSettings();
        }
        @Override
        public void onVoiceEcUpdated(int voiceEcBefore, int voiceEcAfter) {
            applyAudioSettings();
        }
    };

    private final AudioRouter.Listener mAudioRouterListener = new AudioRouter.Listener() {
        @Override
        public void onRoutesUpdated(int supportedRoutes, int currentRoute) {
            applyAudioSettings();
        }
    };

    // *******************************************************
    // Callback methods

    private void jniOnVoiceStateChanged(final boolean isInCall, final boolean isMuted, final boolean isOnHold) {
        // Native callbacks only capture their arguments and post to mHandler, so the fields are
        // written and listeners notified there rather than on the calling thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsInCall = isInCall;
                mIsMuted = isMuted;
                updateState();
            }
        });
    }

    private void jniOnVoiceMediaOnHold(final boolean isOnHold, final int type) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsOnHold = isOnHold;
                // Leaving hold resets mHoldType to 0, so isAllowedByBridge allows voice again.
                mHoldType = mIsOnHold ? type : 0;
                updateState();
            }
        });
    }

    private void jniOnRecordDeviceInitError(final int err) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing shown here sets this back to true, so after one device error the mic
                // stays reported as inaccessible for this controller.
                mIsMicAccessible = false;
                updateState();
            }
        });
    }
}
