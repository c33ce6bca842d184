/*
 * Base for players: gives each instance an id and keeps its current and previous state, its
 * metadata and its playback interceptors. It notifies weakly held listeners when any of these
 * change. Constructing a player registers it with Players. destroy tears the player down once
 * through doDestroy, marks it destroyed and deregisters it. Subclasses report changes through
 * setState or updateStateExtras. Both build a candidate in mIntermediateState, let the subclass
 * fill in the extras, and publish it only when it differs from mState, saving the old value in
 * mPreviousState.
 */
package com.telvovia.commonlib.media.player;

import android.media.Image;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.Uuid;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class BasePlayer implements Player {

    @SuppressWarnings("unused")
    protected static final Log.Logger LOGGER = new Log.Logger(BasePlayer.class);
    // Generated once per instance and never changed; getUuid and toString expose it.
    private final long mUuid = Uuid.genLongUuid();
    private final Listeners<WeakReference<PlayerListener>> mListeners = new Listeners<>();
    private final Listeners<WeakReference<PlayerFrameListener>> mFrameListeners = new Listeners<>();
    private final ArrayList<PlaybackInterceptor> mPlaybackInterceptors = new ArrayList<>();
    private final HashMap<String, Object> mMetadata = new HashMap<>();

    // mState, mPreviousState and mIntermediateState are reused objects that are overwritten in
    // place and never replaced.
    protected final StateImpl mState = new StateImpl();
    protected final StateImpl mPreviousState = new StateImpl();
    protected final StateImpl mIntermediateState = new StateImpl();

    public BasePlayer() {
        // Registration runs in the base constructor, before any subclass constructor body, so the
        // registry receives the object while subclass fields still hold their defaults.
        Players.getInstance().handleMediaPlayerCreation(this);
    }

    protected abstract void doDestroy();

    @Override
    public long getUuid() {
        return mUuid;
    }

    @Override
    public String toString() {
        return "MediaPlayer [" + mUuid + ", " + getState() + "]";
    }

    @Override
    public void addListener(final PlayerListener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    @Override
    public void removeListener(final PlayerListener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    @Override
    public void addFrameListener(PlayerFrameListener listener) {
        Listeners.addWeakListener(listener, mFrameListeners);
    }

    @Override
    public void removeFrameListener(PlayerFrameListener listener) {
        Listeners.removeWeakListener(listener, mFrameListeners);
    }

    @NonNull
    public PlayerState getState() {
        return mState;
    }

    @Override
    public boolean isInActiveState() {
        // Any state other than idle or destroyed counts as active.
        return (mState.getState() != PlayerState.STATE_IDLE) && (mState.getState() != PlayerState.STATE_DESTROYED);
    }

    @Override
    public void destroy(final int stateFlags) {
        // A second call finds STATE_DESTROYED and does nothing, so doDestroy runs at most once.
        // Teardown comes before the state change, so listeners that see the destroyed state get a
        // player already torn down; deregistration is the last step.
        if (mState.getState() != PlayerState.STATE_DESTROYED) {
            doDestroy();
            setState(PlayerState.STATE_DESTROYED, stateFlags);
            Players.getInstance().handleMediaPlayerDestruction(this);
        }
    }

    @Override
    public void addPlaybackInterceptor(final PlaybackInterceptor interceptor) {
        // Duplicates are detected with equals, so adding the same interceptor twice leaves one
        // entry.
        if (!mPlaybackInterceptors.contains(interceptor)) {
            mPlaybackInterceptors.add(interceptor);
        }
    }

    @Override
    public void removePlaybackInterceptor(final PlaybackInterceptor interceptor) {
        mPlaybackInterceptors.remove(interceptor);
    }

    // Interceptors are asked in the order they were added, and the first one that declines ends
    // the inquiry with false without asking the rest; with no interceptors the answer is true.
    protected boolean inquirePlaybackInterceptors() {
        for (final PlaybackInterceptor interceptor : mPlaybackInterceptors) {
            if (!interceptor.onPlaybackIntercepted(this)) {
                return false;
            }
        }
        return true;
    }

    public void putMetadata(final String key, final Object value) {
        mMetadata.put(key, value);
        // Listeners are notified even when the new value equals the one already stored.
        notifyListenerOnMetadataChanged(key);
    }

    public HashMap<String, Object> getMetadata() {
        // Returns a shallow copy: callers may change the map freely, but the values are the same
        // objects this player stores.
        return new HashMap<>(mMetadata);
    }

    @SuppressWarnings("unchecked")
    public <T> T getMetadata(final String key) {
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
        // uses the result, not here.
        return (T) mMetadata.get(key);
    }

    public void removeMetadata(final String key) {
        mMetadata.remove(key);
        // Notifies even when the key was absent.
        notifyListenerOnMetadataChanged(key);
    }

    public void clearMetadata() {
        // Unlike put and remove, clearing sends no metadata notification.
        mMetadata.clear();
    }

    public void updateState() {
        updateStateExtras();
    }

    protected void setState(@NonNull final StateImpl state) {
        // Nothing is sent when the candidate matches the current state field by field. The old
        // state is copied into mPreviousState before mState is overwritten, so listeners receive
        // both.
        if (!StateImpl.equalsTo(mState, state)) {
            mPreviousState.assign(mState);
            mState.assign(state);
            notifyListenerOnStateChanged();
        }
    }

    protected void setState(final int state, final int stateFlags) {
        // Only the state and flags are set here; the other fields keep what mIntermediateState
        // last held unless updateStateExtras overwrites them.
        mIntermediateState.setState(state);
        mIntermediateState.setStateFlags(stateFlags);
        updateStateExtras(mIntermediateState);
        setState(mIntermediateState);
    }

    protected void updateStateExtras() {
        // Starts from the current state, so fields the subclass leaves alone stay the same.
        // Example: if only the position moves from 1000 to 2000, listeners get onStateChanged with
        // mPreviousState still holding 1000.
        mIntermediateState.assign(mState);
        updateStateExtras(mIntermediateState);
        setState(mIntermediateState);
    }

    protected abstract void updateStateExtras(@NonNull final StateImpl state);

    protected void notifyListenerOnStateChanged() {
        for (final WeakReference<PlayerListener> listenerRef : mListeners) {
            final PlayerListener listener = listenerRef.get();
            if (listener != null) {
                // mState and mPreviousState are passed by reference and overwritten on the next
                // change; a listener that keeps a state beyond the callback should take
                // duplicate().
                listener.onStateChanged(this, mState, mPreviousState);
            }
        }
    }

    protected void notifyListenerOnIllegalStateError() {
        for (final WeakReference<PlayerListener> listenerRef : mListeners) {
            final PlayerListener listener = listenerRef.get();
            if (listener != null) {
                listener.onIllegalStateError(this);
            }
        }
    }

    protected void notifyListenerOnMetadataChanged(@NotNull final String key) {
        for (final WeakReference<PlayerListener> listenerRef : mListeners) {
            final PlayerListener listener = listenerRef.get();
            if (listener != null) {
                listener.onMetadataChanged(this, key);
            }
        }
    }

    protected void notifyListenerOnFrameUpdated(@NotNull final Image image) {
        for (final WeakReference<PlayerFrameListener> listenerRef : mFrameListeners) {
            final PlayerFrameListener listener = listenerRef.get();
            if (listener != null) {
                listener.onFrameUpdated(this, image);
            }
        }
    }

    public static class StateImpl implements PlayerState {

        /**
         * All fields start at zero or false, which is what a freshly built StateImpl compares
         * against.
         */
        private int mState = 0;
        private int mStateFlags = 0;

        private int mPosition = 0;
        private int mDuration = 0;

        private int mVideoWidth = 0;
        private int mVideoHeight = 0;
        private boolean mIsVideoAvailable = false;

        private boolean mIsSmartSpeedEnabled = false;

        StateImpl() {
        }

        public StateImpl(final StateImpl state) {
            assign(state);
        }

        /**
         * Copies every field that equalsTo compares; a new field must be added to both, or changes
         * to it will not be copied or published.
         */
        void assign(final StateImpl state) {
            mState = state.getState();
            mStateFlags = state.getStateFlags();
            mPosition = state.getPosition();
            mDuration = state.getDuration();
            mVideoWidth = state.getVideoWidth();
            mVideoHeight = state.getVideoHeight();
            mIsVideoAvailable = state.isVideoAvailable();
            mIsSmartSpeedEnabled = state.isSmartSpeedEnabled();
        }

        @NonNull
        public StateImpl duplicate() {
            return new StateImpl(this);
        }

        public int getState() {
            return mState;
        }

        public int getStateFlags() {
            return mStateFlags;
        }

        @SuppressWarnings("UnusedReturnValue")
        StateImpl setState(final int state) {
            mState = state;
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        StateImpl setStateFlags(final int stateFlags) {
            mStateFlags = stateFlags;
            return this;
        }

        public int getPosition() {
            return mPosition;
        }

        public void setPosition(final int position) {
            mPosition = position;
        }

        public int getDuration() {
            return mDuration;
        }

        public void setDuration(final int duration) {
            mDuration = duration;
        }

        public int getVideoWidth() {
            return mVideoWidth;
        }

        void setVideoWidth(final int width) {
            mVideoWidth = width;
        }

        public int getVideoHeight() {
            return mVideoHeight;
        }

        void setVideoHeight(final int height) {
            mVideoHeight = height;
        }

        public boolean isVideoAvailable() {
            return mIsVideoAvailable;
        }

        public void setVideoAvailable(final boolean isVideoAvailable) {
            mIsVideoAvailable = isVideoAvailable;
        }

        public boolean isSmartSpeedEnabled() {
            return mIsSmartSpeedEnabled;
        }

        void setSmartSpeedEnabled(final boolean isSmartSpeedEnabled) {
            mIsSmartSpeedEnabled = isSmartSpeedEnabled;
        }


        /**
         * setState uses this comparison to decide whether to notify. The same object is equal
         * without further checks, and null is never equal.
         */
        boolean equalsTo(final StateImpl other) {
            if (other != this) {
                if (other == null) { return false; }
                if (mState != other.mState) { return false; }
                if (mStateFlags != other.mStateFlags) { return false; }
                if (mPosition != other.mPosition) { return false; }
                if (mDuration != other.mDuration) { return false; }
                if (mVideoWidth != other.mVideoWidth) { return false; }
                if (mVideoHeight != other.mVideoHeight) { return false; }
                if (mIsVideoAvailable != other.mIsVideoAvailable) { return false; }
                if (mIsSmartSpeedEnabled != other.mIsSmartSpeedEnabled) { return false; }
            }
            return true;
        }

        static boolean equalsTo(final StateImpl lhs, final StateImpl rhs) {
            // Two nulls are equal; a null and a non-null are not.
            return (lhs != null) ? lhs.equalsTo(rhs) : (rhs == null);
        }

        @Override
        public String toString() {
            // Leaves out the video and smart-speed fields; flags are printed in binary, so flags 5
            // appear as 101.
            return ("MediaPlayer state: [" +
                    "state: " + mState +
                    ", flags: " + Integer.toBinaryString(mStateFlags) +
                    ", position: " + mPosition +
                    ", duration: " + mDuration +
                    "]");
        }
    }
}
