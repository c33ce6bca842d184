/*
 * Mirrors a native broadcast player's state in Java and passes changes to weakly held listeners.
 * Native code calls the private jniOn entry points, which post the new values through mHandler.
 * The posted setters store each value and notify listeners only when it actually differs. The
 * public state is worked out from three things: whether the controller is initialized, whether the
 * subscription allows it (product bit in meeting settings, or a broadcast already seen), and the
 * native state. The settings listener is attached only once the client reports onPostInitialized.
 * destroy detaches everything and calls bind(0).
 */
package com.telvovia.meetingclient.jni;

import com.telvovia.commonlib.tracker.Tracker;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.TextUtils;

import java.lang.ref.WeakReference;

public class JniBroadcastController extends JniController {
    /**
     * Values 0 to 5 match the native state codes that jniStateToState maps one to one. Value 6
     * never comes from native code and is only produced by updateState.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_SEEKING = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION = 6;

    private final JniHandler mHandler = new JniHandler();
    /**
     * Listeners are held through weak references, so this list does not keep them alive. Entries
     * whose referent has been collected are skipped during notification.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * Holds both the state and its flags, packed and read back with JniCompoundStatae.
     * updateState, the only caller of setCompoundState here, always passes zero flags.
     */
    private int mCompoundState = 0;
    /**
     * Raw native state code, kept apart from mCompoundState so updateState can recompute from it
     * when the subscription changes.
     */
    private int mJniState = 0;
    private String mPlayingAudioUrl = null;
    private String mPlayingFreeSeeUrl = null;
    private int mDuration = 0;
    private int mProgress = 0;
    /**
     * Once set, nothing in this class clears it, so after a broadcast has played the subscription
     * check keeps passing for the life of the controller.
     */
    private boolean mIsBroadcastingDetected = false;
    /**
     * Makes the usage event fire at most once per controller instance.
     */
    private boolean mTrackBroadcasterUsage = true;


    /**
     * Each callback runs after the new value has been stored, so getters called from inside a
     * callback already return it.
     */
    public interface Listener {
        void onStateChanged(int state, int flags);
        void onPlaybackResourceChanged(String playingResourceId, String playingResourceUrl);
        void onPlaybackParamsChanged(int duration, int progress);
    }

    //==============================================================================================
    // Construction
    //==============================================================================================

    public JniBroadcastController(JniMeetingClient client) {
        super(client);
        // The client listener is registered here, and it attaches the settings listener only after
        // the client finishes initializing.
        getJniClient().addListener(mJniMeetingClientListener);
    }

    public void destroy() {
        getJniClient().removeListener(mJniMeetingClientListener);
        getJniClient().getJniMeetingSettings().removeListener(mMeetingSettingsListener);
        // Listeners are cleared before the handler and native binding are torn down, so any setter
        // still reached afterwards notifies no one.
        mListeners.clear();
        mHandler.destroy();
        bind(0);
    }

    //==============================================================================================
    // Listeners
    //==============================================================================================

    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    //==============================================================================================
    // Access
    //==============================================================================================

    public boolean isAllowedBySubscription() {
        // Product bit 4 enables broadcasting
        return mIsBroadcastingDetected ||
               getJniClient().getJniMeetingSettings().isProductEnabled(4);
    }

    /**
     * Conditions are checked in order: not initialized, then not allowed, then the native state.
     * For example, an initialized controller with native state 1, the product bit off and no
     * earlier broadcast gets STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION instead of STATE_PREPARING.
     */
    private void updateState() {
        int state = 0;
        int stateFlags = 0;
        if (!isInitialized()) {
            //
            //  Nothing
            //
            state = STATE_IDLE;

        } else if (!isAllowedBySubscription()) {
            //
            //  Not allowed by subscription
            //
            state = STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION;

        } else {
            //
            //  All other cases
            //
            state = jniStateToState(mJniState);
        }

        //
        //  Set final state
        //
        setCompoundState(state | stateFlags);
    }

    /**
     * Does nothing unless the packed value changes, so repeated identical updates cause no
     * callbacks and no tracking.
     */
    private void setCompoundState(int compoundState) {
        if (mCompoundState != compoundState) {
            final int oldCompoundState = mCompoundState;
            mCompoundState = compoundState;
            // The old and new values are decoded so the tracking below compares only the state
            // part and ignores flags.
            final int oldState = JniCompoundStatae.decodeState(oldCompoundState);
            final int newState = JniCompoundStatae.decodeState(mCompoundState);

            //
            //  Notify
            //
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    // getState and getStateFlags read the field just assigned. They still report
                    // STATE_IDLE and zero flags if the controller is not initialized.
                    listener.onStateChanged(getState(), getStateFlags());
                }
            }

            //
            //  Track broadcaster usage
            //
            if (newState!= oldState && newState == STATE_PREPARING) {
                Tracker.getInstance().trackEvent("mc_broadcaster_start");
                // The flag is cleared before the event is sent, so the usage event is sent once
                // per instance however many starts follow.
                if (mTrackBroadcasterUsage) {
                    mTrackBroadcasterUsage = false;
                    Tracker.getInstance().trackEvent("mc_broadcaster_usage");
                }
            }
        }
    }

    private void setJniState(int jniState) {
        if (mJniState != jniState) {
            mJniState = jniState;
            // Playing, paused or seeking means a broadcast is running
            if (mJniState == 2 ||
                mJniState == 3 ||
                mJniState == 4) {
                // Native codes 2, 3 and 4 map to playing, paused and seeking. Seeing any of them
                // permanently counts as broadcasting being allowed.
                mIsBroadcastingDetected = true;
            }
            // Runs only when the native code changes; updateState then applies the subscription
            // and initialization checks on top of it.
            updateState();
        }
    }

    private void setPlaybackResource(String audioUrl, String freeSeeUrl) {
        // A change in either string triggers a single notification that carries both current
        // values.
        if (!TextUtils.equals(mPlayingAudioUrl, audioUrl) ||
            !TextUtils.equals(mPlayingFreeSeeUrl, freeSeeUrl)) {
            mPlayingAudioUrl = audioUrl;
            mPlayingFreeSeeUrl = freeSeeUrl;

            //
            //  Notify
            //
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onPlaybackResourceChanged(mPlayingAudioUrl, mPlayingFreeSeeUrl);
                }
            }
        }
    }

    private void setPlaybackParams(int duration, int progress) {
        // A change in either number gives one callback with both values. Progress ticks at a
        // steady duration therefore notify on every tick.
        if (mDuration != duration || mProgress != progress) {
            mDuration = duration;
            mProgress = progress;

            //
            //  Notify
            //
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onPlaybackParamsChanged(mDuration, mProgress);
                }
            }
        }
    }

    //==============================================================================================
    // Actions
    //==============================================================================================

    public void start(String url, boolean hasScreenSharing, String password) {
        // Actions are silently ignored while the controller is not initialized; no error or state
        // change is reported.
        if (isInitialized()) {
            jniStart(getJniObjectPtr(), url, hasScreenSharing, password);
        }
    }

    public void stop() {
        if (isInitialized()) {
            jniStop(getJniObjectPtr());
        }
    }

    public void pause() {
        if (isInitialized()) {
            jniPause(getJniObjectPtr());
        }
    }

    public void play() {
        if (isInitialized()) {
            jniPlay(getJniObjectPtr());
        }
    }

    public void seek(int position) {
        if (isInitialized()) {
            // The position is passed to native code unchanged.
            jniSeek(getJniObjectPtr(), position);
        }
    }

    public int getState() {
        return  isInitialized()
                ? JniCompoundStatae.decodeState(mCompoundState)
                : STATE_IDLE;
    }

    public int getStateFlags() {
        return  isInitialized()
                ? JniCompoundStatae.decodeFlags(mCompoundState)
                : 0;
    }

    public String getPlayingAudioUrl() {
        return mPlayingAudioUrl;
    }

    public String getPlayingFreeSeeUrl() {
        return mPlayingFreeSeeUrl;
    }

    /**
     * The stored int is widened to long.
     */
    public long getDuration() {
        return mDuration;
    }

    public long getProgress() {
        return mProgress;
    }

    //==============================================================================================
    // Inner types
    //==============================================================================================

    public static class ListenerImpl implements Listener {
        /**
         * No-op adapter, so a subclass overrides only the callbacks it needs.
         */
        @Override
        public void onStateChanged(int state, int flags) {
        }

        @Override
        public void onPlaybackResourceChanged(String playingResourceId, String playingResourceUrl) {
        }

        @Override
        public void onPlaybackParamsChanged(int duration, int progress) {
        }
    }

    //==============================================================================================
    // Instance management
    //==============================================================================================

    private final JniMeetingClient.Listener mJniMeetingClientListener = new JniMeetingClient.ListenerImpl() {
        // Attaching here rather than in the constructor means the settings listener is added only
        // once the client is initialized. The state is then recomputed, because isInitialized may
        // now hold.
        @Override
        public void onPostInitialized(JniMeetingClient jniClient) {
            //
            //  Attach to meeting settings
            //
            jniClient.getJniMeetingSettings().addListener(mMeetingSettingsListener);

            //
            //  Update
            //
            updateState();
        }
    };

    //==============================================================================================
    // Users meeting settings
    //==============================================================================================
    
    private final JniMeetingSettings.Listener mMeetingSettingsListener = new JniMeetingSettings.ListenerImpl() {
        @Override
        public void onEnabledProductsUpdated(int productsBefore, int productsAfter) {
            // XOR keeps only the bits that changed. For example, before 5 and after 1 gives 4,
            // which triggers an update. Before 5 and after 7 gives 2, so the state is not
            // recomputed.
            final int deltaProducts = productsBefore ^ productsAfter;
            if ((deltaProducts & 4) != 0) {
                updateState();
            }
        }
    };

    //==============================================================================================
    // Helpers
    //==============================================================================================

    private int jniStateToState(int jniState) {
        // Direct one-to-one mapping from native codes to the public constants.
        switch (jniState) {
            case 0:
                return STATE_IDLE;
            case 1:
                return STATE_PREPARING;
            case 2:
                return STATE_PLAYING;
            case 3:
                return STATE_PAUSED;
            case 4:
                return STATE_SEEKING;
            case 5:
                return STATE_ERROR;
        }
        // An unknown native code trips the assertion and falls back to STATE_IDLE.
        Assert.ASSERT();
        return STATE_IDLE;
    }

    public static class Utils {
        public static boolean isIdle() {
            // With no client, the state counts as STATE_IDLE.
            final JniMeetingClient jnClient = JniMeetingClient.Instance.get(24);
            final int state = jnClient != null
                    ? jnClient.getJniBroadcastController().getState()
                    : JniBroadcastController.STATE_IDLE;
            // Not being allowed by the subscription counts as idle here.
            return state == JniBroadcastController.STATE_IDLE ||
                   state == JniBroadcastController.STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION;
        }

        public static boolean isActive() {
            final JniMeetingClient jnClient = JniMeetingClient.Instance.get(24);
            final int state = jnClient != null
                    ? jnClient.getJniBroadcastController().getState()
                    : JniBroadcastController.STATE_IDLE;
            // Preparing and error count as neither idle nor active, so both helpers can return
            // false at once.
            return state == JniBroadcastController.STATE_PLAYING ||
                   state == JniBroadcastController.STATE_PAUSED ||
                   state == JniBroadcastController.STATE_SEEKING;
        }
    }
    //==============================================================================================
    // Native API
    //==============================================================================================

    private native void jniStart(long objectPtr, String url, boolean hasScreenSharing, String password);
    private native void jniStop(long objectPtr);
    private native void jniPause(long objectPtr);
    private native void jniPlay(long objectPtr);
    private native void jniSeek(long objectPtr, int position);

    //==============================================================================================
    // Entry points
    //==============================================================================================

    private void jniOnStateChanged(final int state) {
        // Called from native code. Posting defers setJniState, so state changes and listener
        // callbacks run from the handler rather than inside the native call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setJniState(state);

            }
        });
    }

    /**
     * The first argument becomes mPlayingAudioUrl and the second becomes mPlayingFreeSeeUrl.
     */
    private void jniOnPlaybackResourceChanged(final String playingResourceId,
                                              final String playingResourceUrl) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setPlaybackResource(playingResourceId, playingResourceUrl);
            }
        });
    }

    /**
     * Duration and progress arrive together and are applied in one posted step, so listeners never
     * see one updated without the other.
     */
    private void jniOnPlaybackParamsChanged(final int duration, final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setPlaybackParams(duration, progress);
            }
        });
    }
}
