/*
 * Mirrors the native broadcast player into Java. Native callbacks are posted through mHandler, and
 * setJniState, setPlaybackResource and setPlaybackParams then store each new value and notify
 * weakly held listeners only when it differs from the stored one. updateState derives the public
 * state from whether the controller is initialized, the subscription check and the native state.
 * It keeps the result as a compound value that JniCompoundStatae splits into state and flags.
 * Playback commands go straight to native code and do nothing before initialization; their effects
 * come back only through the callbacks.
 */
package com.telvovia.meetingclient.jni;

import com.telvovia.commonlib.tracker.Tracker;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.TextUtils;

import java.lang.ref.WeakReference;

public class JniBroadcastController extends JniController {
    //
    // States
    //
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_SEEKING = 4;
    public static final int STATE_ERROR = 5;
    public static final int STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION = 6;

    //
    // Controller's members
    //
    private final JniHandler mHandler = new JniHandler();
    /**
     * Listeners are held weakly and entries whose referent was collected are skipped when
     * notifying, so callers must keep their own strong reference.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * State and flags packed together; written only by setCompoundState and read back through
     * JniCompoundStatae.
     */
    private int mCompoundState = 0;

    /**
     * Last state reported by native code, in JniApi.BROADCASTER_STATE_* values rather than the
     * public STATE_* values.
     */
    private int mJniState = STATE_IDLE;
    private String mPlayingAudioUrl = null;
    private String mPlayingFreeSeeUrl = null;
    private int mDuration = 0;
    private int mProgress = 0;

    /**
     * Cleared after the first mc_broadcaster_usage event, so that event is sent at most once per
     * controller.
     */
    private boolean mTrackBroadcasterUsage = true;

    public JniBroadcastController(final JniMeetingClient jniClient) {
        super(jniClient);
        // Registered so updateState runs once the client reports onPostInitialized, moving the
        // state off the not-initialized STATE_IDLE.
        getJniClient().addListener(mJniMeetingClientListener);
    }

    public void destroy() {
        // Removed first, so onPostInitialized no longer reaches updateState during teardown.
        getJniClient().removeListener(mJniMeetingClientListener);
        mListeners.clear();
        mHandler.destroy();
        bind(0L);
    }

    //
    // Listener
    //
    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    //
    // Utils
    //
    public static class Utils {
        public static boolean isIdle() {
            final JniMeetingClient jnClient = JniMeetingClient.Instance.getForActiveState();
            // A missing client in the active state is treated as STATE_IDLE.
            final int state = jnClient != null ? jnClient.getJniBroadcastController().getState() : STATE_IDLE;
            // The subscription-blocked state also counts as idle; STATE_PREPARING and STATE_ERROR
            // count as neither idle nor active.
            return state == JniBroadcastController.STATE_IDLE || state == JniBroadcastController.STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION;
        }

        public static boolean isActive() {
            final JniMeetingClient jnClient = JniMeetingClient.Instance.getForActiveState();
            final int state = jnClient != null ? jnClient.getJniBroadcastController().getState() : STATE_IDLE;
            return state == JniBroadcastController.STATE_PLAYING
                    || state == JniBroadcastController.STATE_PAUSED
                    || state == JniBroadcastController.STATE_SEEKING;
        }
    }

    //
    // Audio broadcasting subscription
    //
    public boolean isAllowedBySubscription() {
        return true;
    }

    private void updateState() {
        // Initialization is checked before the subscription and the native state, so an
        // uninitialized controller is idle whatever mJniState holds. stateFlags stays 0 here, so
        // the compound value carries only the state.
        int state = 0;
        int stateFlags = 0;

        if (!isInitialized()) {
            state = STATE_IDLE;
        }
        else if (!isAllowedBySubscription()) {
            state = STATE_NOT_ALLOWED_BECAUSE_OF_SUBSCRIPTION;
        }
        else {
            state = jniStateToState(mJniState);
        }

        setCompoundState(state | stateFlags);
    }

    private void setCompoundState(final int compoundState) {
        if (mCompoundState != compoundState) {
            final int oldCompoundState = mCompoundState;
            mCompoundState = compoundState;

            // Listeners hear of every compound change, but the tracking below reacts only when the
            // decoded state itself changes.
            final int oldState = JniCompoundStatae.decodeState(oldCompoundState);
            final int newState = JniCompoundStatae.decodeState(mCompoundState);
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    // Passes getState() and getStateFlags(), which read the new mCompoundState but
                    // report STATE_IDLE and 0 while the controller is not initialized.
                    listener.onStateChanged(getState(), getStateFlags());
                }
            }

            if (newState != oldState) {
                // Each entry into STATE_PREPARING with tracking enabled logs mc_broadcaster_start;
                // the first such entry also logs mc_broadcaster_usage.
                if (newState == STATE_PREPARING) {
                    if (getJniClient().getJniMeetingSettings().getTrackerEnabled()) {
                        Tracker.getInstance().trackEvent("mc_broadcaster_start");
                        if (mTrackBroadcasterUsage) {
                            mTrackBroadcasterUsage = false;
                            Tracker.getInstance().trackEvent("mc_broadcaster_usage");
                        }
                    }
                }
            }
        }
    }

    private void setJniState(final int jniState) {
        if (mJniState != jniState) {
            mJniState = jniState;
            updateState();
        }
    }

    private void setPlaybackResource(final String audioUrl, final String freeSeeUrl) {
        // A change in either URL replaces both and fires a single onPlaybackResourceChanged, with
        // mPlayingAudioUrl first and mPlayingFreeSeeUrl second.
        if (!TextUtils.equals(mPlayingAudioUrl, audioUrl) || !TextUtils.equals(mPlayingFreeSeeUrl, freeSeeUrl)) {
            mPlayingAudioUrl = audioUrl;
            mPlayingFreeSeeUrl = freeSeeUrl;
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onPlaybackResourceChanged(mPlayingAudioUrl, mPlayingFreeSeeUrl);
                }
            }
        }
    }

    private void setPlaybackParams(final int duration, final int progress) {
        // Duration and progress are compared together, and listeners get both values in one call
        // even when only progress moved.
        if (mDuration != duration || mProgress != progress) {
            mDuration = duration;
            mProgress = progress;
            for (final WeakReference<Listener> listenerRef : mListeners) {
                final Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onPlaybackParamsChanged(mDuration, mProgress);
                }
            }
        }
    }

    //
    // Methods
    //
    public void start(final String url, final boolean hasScreenSharing, final String password) {
        // Before initialization the request is dropped with no callback, and the same holds for
        // stop, pause, play and seek.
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

    public void seek(final int position) {
        if (isInitialized()) {
            jniSeek(getJniObjectPtr(), position);
        }
    }

    //
    // Properties
    //
    public int getState() {
        // Reports STATE_IDLE before initialization, regardless of the stored compound value.
        return isInitialized() ? JniCompoundStatae.decodeState(mCompoundState) : STATE_IDLE;
    }

    public int getStateFlags() {
        return isInitialized() ? JniCompoundStatae.decodeFlags(mCompoundState) : 0;
    }

    public String getPlayingAudioUrl() {
        return mPlayingAudioUrl;
    }

    public String getPlayingFreeSeeUrl() {
        return mPlayingFreeSeeUrl;
    }

    /**
     * The int field is widened to long; no unit conversion happens here.
     */
    public long getDuration() {
        return mDuration;
    }

    public long getProgress() {
        return mProgress;
    }

    //
    // Listeners
    //
    private final JniMeetingClient.Listener mJniMeetingClientListener = new JniMeetingClient.ListenerImpl() {
        @Override
        public void onPostInitialized(final JniMeetingClient jniClient) {
            // Recomputes the state now that the client is initialized, since the first check in
            // updateState depends on isInitialized.
            JniBroadcastController.this.updateState();
        }
    };

    //
    // JNI stuff
    //
    private int jniStateToState(final int jniState) {
        // Example: JniApi.BROADCASTER_STATE_SEEKING maps to STATE_SEEKING; an unrecognised native
        // value asserts and falls back to STATE_IDLE.
        switch (jniState) {
            case JniApi.BROADCASTER_STATE_IDLE:
                return STATE_IDLE;

            case JniApi.BROADCASTER_STATE_PREPARING:
                return STATE_PREPARING;

            case JniApi.BROADCASTER_STATE_PLAYING:
                return STATE_PLAYING;

            case JniApi.BROADCASTER_STATE_PAUSED:
                return STATE_PAUSED;

            case JniApi.BROADCASTER_STATE_SEEKING:
                return STATE_SEEKING;

            case JniApi.BROADCASTER_STATE_ERROR:
                return STATE_ERROR;

            default:
                Assert.ASSERT();
                return STATE_IDLE;
        }
    }

    private native void jniStart(final long context, final String url, final boolean hasScreenSharing, final String password);
    private native void jniStop(final long context);
    private native void jniPause(final long context);
    private native void jniPlay(final long context);
    private native void jniSeek(final long context, final int position);

    //
    // Listener
    //
    public interface Listener {
        void onStateChanged(int state, int flags);
        /**
         * Receives mPlayingAudioUrl as the first argument and mPlayingFreeSeeUrl as the second.
         */
        void onPlaybackResourceChanged(String playingResourceId, String playingResourceUrl);
        void onPlaybackParamsChanged(int duration, int progress);
    }

    //
    // ListenerImpl
    //
    public static class ListenerImpl implements Listener {
        @Override public void onStateChanged(int state, int flags) {}
        @Override public void onPlaybackResourceChanged(String playingResourceId, String playingResourceUrl) {}
        @Override public void onPlaybackParamsChanged(int duration, int progress) {}
    }

    //
    // Callbacks from native
    //
    private void jniOnStateChanged(final int state) {
        // The update runs later from mHandler rather than on the native caller's thread, so field
        // writes and listener calls happen where the handler dispatches; the arguments are
        // captured as finals for the Runnable.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setJniState(state);
            }
        });
    }

    private void jniOnPlaybackResourceChanged(final String playingResourceId, final String playingResourceUrl) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setPlaybackResource(playingResourceId, playingResourceUrl);
            }
        });
    }

    private void jniOnPlaybackParamsChanged(final int duration, final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setPlaybackParams(duration, progress);
            }
        });
    }
}
