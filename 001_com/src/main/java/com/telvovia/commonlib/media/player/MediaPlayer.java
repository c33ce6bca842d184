/*
 * Abstract base for concrete media engines. It keeps the player's main state and flags through
 * setState, checks each public command against the current state, hands the real work to the
 * protected do* methods a subclass implements, and publishes the result. Failures go either
 * through handleIllegalStateError, which resyncs the state and notifies listeners, or through
 * destroy with STATE_FLAG_ERROR. While the state is INITIALIZING, pause, resume and seekTo only
 * record intent in mInitialState and mInitialPosition, and completeInitialization later applies
 * the requested play or pause. The string and raw-resource init overloads turn their input into a
 * Uri and pass it to the abstract four-argument init.
 */
package com.telvovia.commonlib.media.player;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.Assert;

public abstract class MediaPlayer extends BasePlayer {

    public static final long INVALID_UUID = 0;

    /**
     * Playback options held in a Data record. The copy constructor, duplicate and build each
     * create a new Data, so no two instances share one record, although the Surface reference
     * inside is shared.
     */
    public static class PlaybackParams {

        /**
         * Mutable field holder behind both PlaybackParams and its Builder. The defaults are
         * STREAM_MUSIC, every boolean false and no surface.
         */
        private static class Data {

            int mAudioStreamType = AudioManager.STREAM_MUSIC;
            boolean mIsLooped = false;
            boolean mIsSeekAllowed = false;
            boolean mResumeOnSeek = false;
            boolean mDestroyOnInterruption = false;
            Surface mSurface = null;
            boolean mIsInteractive = false;
            int mContentType = 2;

            private Data() {
            }

            private Data(Data data) {
                assign(data);
            }

            /**
             * Copies every field. A null source leaves the current values untouched, so new
             * Data(null) and Builder(null) keep the defaults.
             */
            public void assign(Data data) {
                if (null != data) {
                    mAudioStreamType = data.mAudioStreamType;
                    mIsLooped = data.mIsLooped;
                    mIsSeekAllowed = data.mIsSeekAllowed;
                    mResumeOnSeek = data.mResumeOnSeek;
                    mDestroyOnInterruption = data.mDestroyOnInterruption;
                    mSurface = data.mSurface;
                    mIsInteractive = data.mIsInteractive;
                    mContentType = data.mContentType;
                }
            }
        }

        private final Data mData;

        public static class Builder {

            private final Data mData = new Data();

            public Builder() {
            }

            /**
             * Starts from a copy of params, or from the defaults when params is null.
             */
            public Builder(PlaybackParams params) {
                final Data data = (null != params ? params.mData : null);
                if (null != data) {
                    mData.assign(data);
                }
            }

            /**
             * The data is copied here, so setters called after build do not change the returned
             * params.
             */
            public PlaybackParams build() {
                return new PlaybackParams(mData);
            }

            public Builder setAudioStreamType(int audioStreamType) {
                mData.mAudioStreamType = audioStreamType;
                return this;
            }

            public Builder setIsLooped(boolean isLooped) {
                mData.mIsLooped = isLooped;
                return this;
            }

            public Builder setIsSeekAllowed(boolean isSeekAllowed) {
                mData.mIsSeekAllowed = isSeekAllowed;
                return this;
            }

            public Builder setResumeOnSeek(boolean resumeOnSeek) {
                mData.mResumeOnSeek = resumeOnSeek;
                return this;
            }

            public Builder setDestroyOnInterruption(boolean destroyOnInterruption) {
                mData.mDestroyOnInterruption = destroyOnInterruption;
                return this;
            }

            public Builder setSurface(Surface surface) {
                mData.mSurface = surface;
                return this;
            }

            public Builder setIsInteractive(boolean isInteractive) {
                mData.mIsInteractive = isInteractive;
                return this;
            }

            public Builder setContentType(int contentType) {
                mData.mContentType = contentType;
                return this;
            }
        }

        /**
         * params must not be null; its data is copied field by field.
         */
        public PlaybackParams(PlaybackParams params) {
            mData = new Data(params.mData);
        }

        private PlaybackParams(Data data) {
            mData = new Data(data);
        }

        @NonNull
        public PlaybackParams duplicate() {
            return new PlaybackParams(this);
        }

        /**
         * Overwrites this instance's fields in place with those of params.
         */
        public void assign(PlaybackParams params) {
            mData.assign(params.mData);
        }

        public int getAudioStreamType() {
            return mData.mAudioStreamType;
        }

        public boolean isLooped() {
            return mData.mIsLooped;
        }

        public boolean isSeekAllowed() {
            return mData.mIsSeekAllowed;
        }

        public boolean resumeOnSeek() {
            return mData.mResumeOnSeek;
        }

        public boolean destroyOnInterruption() {
            return mData.mDestroyOnInterruption;
        }

        /**
         * Returns the same Surface object that was given to the builder, not a copy of it.
         */
        public Surface getSurface() {
            return mData.mSurface;
        }

        public boolean isInteractive() {
            return mData.mIsInteractive;
        }

        public int getContentType() {
            return mData.mContentType;
        }
    }

    public static final String METADATA_DATA = "_DATA_";

    /**
     * Passed to the abstract init to tell how the Uri was made: DEFAULT for parsed strings,
     * CONTENT for the android.resource Uris built from raw resources.
     */
    protected static final int URI_TYPE_DEFAULT = 0;
    protected static final int URI_TYPE_CONTENT = 1;

    protected static final int SEEK_COMPLETE_EVENT_DELAY = 500;

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that constructs
     * the player.
     */
    protected final Handler mHandler = new Handler();

    protected abstract boolean isPlaying();
    /**
     * doPause, doResume and doSeekTo return false on failure. Their callers turn a false result
     * into handleIllegalStateError, or into destroy inside interrupt. A false from doSetSmartSpeed
     * only leaves the smart speed flag unchanged.
     */
    protected abstract boolean doPause();
    protected abstract boolean doResume();
    protected abstract boolean doSeekTo(int position);
    @Override
    protected abstract void doDestroy();
    protected abstract void doSetVolume(float volume);
    protected abstract void doSetSpeed(float speed);
    protected abstract boolean doSetSmartSpeed(boolean isEnable);

    public abstract void setVideoSurface(Surface surface);
    @Override
    public boolean isStream() { return false; }

    /**
     * Starts with the builder defaults. getPlaybackParams hands out copies of it, while seekTo
     * writes resumeOnSeek straight into it.
     */
    protected PlaybackParams mPlaybackParams = new PlaybackParams.Builder().build();
    protected Uri mUri = null;
    /**
     * Requested outcome of initialization, read by completeInitialization. It stays PAUSED unless
     * resume is called while INITIALIZING.
     */
    protected int mInitialState = PlayerState.STATE_PAUSED;
    /**
     * Seek target that seekTo records while INITIALIZING; no engine seek is issued at that point.
     */
    protected int mInitialPosition = 0;

    public void init(Context context, String uri) {
        init(context, uri, null);
    }

    public void init(Context context, String uri, PlaybackParams params) {
        // The catch covers both a failed parse and any exception from the subclass init, and it
        // turns either one into destroy with the error flag.
        try {
            init(context, Uri.parse(uri), params, URI_TYPE_DEFAULT);
        } catch (Exception ex) {
            destroy(PlayerState.STATE_FLAG_ERROR);
        }
    }

    public void init(Context context, int rawResource) {
        init(context, rawResource, null);
    }

    public void init(Context context, int rawResource, PlaybackParams params) {
        final Resources resources = context.getResources();
        final Uri uri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(rawResource))
                .appendPath(resources.getResourceTypeName(rawResource))
                .appendPath(resources.getResourceEntryName(rawResource))
                .build();
        init(context, uri, params, URI_TYPE_CONTENT);
    }

    public abstract void init(Context context, Uri uri, PlaybackParams params, int uriType);

    @NonNull
    public PlaybackParams getPlaybackParams() { return mPlaybackParams.duplicate(); }

    /**
     * Leaves INITIALIZING and always clears SEEKING. It starts playback only if playing was
     * requested and no interruption is pending. A refused interceptor or a failed doResume goes
     * through the illegal-state path and leaves the player paused.
     */
    protected void completeInitialization() {
        // Does nothing unless the assert confirms that the state is INITIALIZING.
        if (Assert.ASSERT(mState.getState() == PlayerState.STATE_INITIALIZING)) {
            // Both branches use these flags. For example, SEEKABLE|SEEKING (0x05) becomes 0x01.
            final int stateFlags = (mState.getStateFlags() & ~PlayerState.STATE_FLAG_SEEKING);
            if ((mInitialState == PlayerState.STATE_PLAYING) && ((mState.getStateFlags() & PlayerState.STATE_FLAG_INTERRUPTED) == 0)) {
                if (inquirePlaybackInterceptors() && doResume()) {
                    setState(PlayerState.STATE_PLAYING, stateFlags);
                } else {
                    handleIllegalStateError(PlayerState.STATE_PAUSED, stateFlags);
                }
            } else {
                setState(PlayerState.STATE_PAUSED, stateFlags);
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // Player
    //----------------------------------------------------------------------------------------------

    @Override
    public void pause() {
        // Nothing is playing yet, so recording PAUSED makes completeInitialization end paused,
        // even after an earlier resume.
        if (mState.getState() == PlayerState.STATE_INITIALIZING) {
            mInitialState = PlayerState.STATE_PAUSED;
        }
        else if (mState.getState() == PlayerState.STATE_PLAYING) {
            // After a refused doPause, handleIllegalStateError asks isPlaying for the real state
            // instead of assuming one.
            if (doPause()) {
                setState(PlayerState.STATE_PAUSED, mState.getStateFlags());
            } else {
                handleIllegalStateError(null, null);
            }
        }
        else if (mState.getState() != PlayerState.STATE_PAUSED) {
            handleIllegalStateError(null, null);
        }
    }

    @Override
    public void resume() {
        if (mState.getState() == PlayerState.STATE_INITIALIZING) {
            // Clearing INTERRUPTED matters here, because completeInitialization starts playback
            // only when that flag is unset. setState keeps INITIALIZING and only publishes the
            // change of flags.
            mInitialState = PlayerState.STATE_PLAYING;
            setState(mState.getState(), mState.getStateFlags() & ~PlayerState.STATE_FLAG_INTERRUPTED);
        }
        else if (mState.getState() == PlayerState.STATE_PAUSED) {
            // INTERRUPTED is cleared even if resuming fails, since the failure path also receives
            // these flags.
            final int stateFlags = mState.getStateFlags() & ~PlayerState.STATE_FLAG_INTERRUPTED;
            // doResume runs only after the interceptors return true; on false it is skipped by
            // short-circuit.
            if (inquirePlaybackInterceptors() && doResume()) {
                setState(PlayerState.STATE_PLAYING, stateFlags);
            } else {
                handleIllegalStateError(null, stateFlags);
            }
        }
        else if (mState.getState() != PlayerState.STATE_PLAYING) {
            // PLAYING is a no-op; IDLE and DESTROYED report an illegal state.
            handleIllegalStateError(null, null);
        }
    }

    @Override
    public void seekTo(int position, boolean resumeOnComplete) {
        // This is written before any state check, so even a rejected seek changes resumeOnSeek,
        // which onSeekCompleted reads to decide whether to start playing.
        mPlaybackParams.mData.mResumeOnSeek = resumeOnComplete;

        if (mState.getState() == PlayerState.STATE_INITIALIZING) {
            mInitialPosition = position;
        } else if (((mState.getState() == PlayerState.STATE_PAUSED) || (mState.getState() == PlayerState.STATE_PLAYING)) &&
                ((mState.getStateFlags() & PlayerState.STATE_FLAG_SEEKABLE) != 0)) {
            // This path needs PAUSED or PLAYING with SEEKABLE set. On success, SEEKING is added
            // and stays set until onSeekCompleted removes it.
            if (doSeekTo(position)) {
                setState(mState.getState(), mState.getStateFlags() | PlayerState.STATE_FLAG_SEEKING);
            } else {
                handleIllegalStateError(null, null);
            }
        } else {
            // IDLE, DESTROYED and non-seekable players end up here.
            handleIllegalStateError(null, null);
        }
    }

    @Override
    public void interrupt() {
        // With destroyOnInterruption set, every live state is destroyed with INTERRUPTED.
        // Otherwise the player is kept and marked INTERRUPTED. An IDLE player is always destroyed.
        switch (mState.getState()) {
            case PlayerState.STATE_IDLE:
                destroy(PlayerState.STATE_FLAG_INTERRUPTED);
                break;
            case PlayerState.STATE_INITIALIZING:
                if (mPlaybackParams.destroyOnInterruption()) {
                    destroy(PlayerState.STATE_FLAG_INTERRUPTED);
                } else {
                    // Stays INITIALIZING; the flag stops completeInitialization from starting
                    // playback unless resume clears it first.
                    setState(PlayerState.STATE_INITIALIZING, mState.getStateFlags() | PlayerState.STATE_FLAG_INTERRUPTED);
                }
                break;
            case PlayerState.STATE_PLAYING:
                if (mPlaybackParams.destroyOnInterruption()) {
                    destroy(PlayerState.STATE_FLAG_INTERRUPTED);
                } else {
                    // A refused pause destroys the player with ERROR rather than INTERRUPTED.
                    if (doPause()) {
                        setState(PlayerState.STATE_PAUSED, mState.getStateFlags() | PlayerState.STATE_FLAG_INTERRUPTED);
                    } else {
                        destroy(PlayerState.STATE_FLAG_ERROR);
                    }
                }
                break;
            case PlayerState.STATE_PAUSED:
                if (mPlaybackParams.destroyOnInterruption()) {
                    destroy(PlayerState.STATE_FLAG_INTERRUPTED);
                } else {
                    setState(PlayerState.STATE_PAUSED, mState.getStateFlags() | PlayerState.STATE_FLAG_INTERRUPTED);
                }
                break;
            case PlayerState.STATE_DESTROYED:
                handleIllegalStateError(null, null);
                break;
            default:
                // An unknown state value: assert, then destroy with the error flag.
                Assert.ASSERT();
                destroy(PlayerState.STATE_FLAG_ERROR);
                break;
        }
    }

    @Override
    public void setVolume(float volume) {
        if (mState.getState() != PlayerState.STATE_DESTROYED) {
            try {
                // Only finite values from 0 to 1 reach the engine. For example, 1.5 or NaN is
                // dropped silently, with no error callback.
                if (!Float.isNaN(volume) && !Float.isInfinite(volume) && (volume >= 0)  && (volume <= 1)) {
                    doSetVolume(volume);
                }
            } catch (Exception e) {
                // An engine exception is logged and reported through handleIllegalStateError,
                // which resyncs the state from isPlaying.
                LOGGER.e("Failed to set volume", e);
                handleIllegalStateError(null, null);
            }
        } else {
            handleIllegalStateError(null, null);
        }
    }

    public void setSpeed(float speed) {
        if (mState.getState() != PlayerState.STATE_DESTROYED) {
            try {
                // Only NaN and the infinities are dropped; zero, negative and large finite values
                // all reach doSetSpeed.
                if (!Float.isNaN(speed) && !Float.isInfinite(speed)) {
                    doSetSpeed(speed);
                }
            } catch (Exception e) {
                LOGGER.e("Failed to set speed", e);
                handleIllegalStateError(null, null);
            }
        } else {
            handleIllegalStateError(null, null);
        }
    }

    /**
     * @param isEnable The smart speed flag of the player state is changed only if the
     *                 underlying player accepted the setting, so check the player state
     *                 to see whether it has been applied.
     */
    public void setSmartSpeed(boolean isEnable) {
        if (mState.getState() != PlayerState.STATE_DESTROYED) {
            try {
                if (doSetSmartSpeed(isEnable)) {
                    // When doSetSmartSpeed throws, this line is skipped and the flag keeps its old
                    // value.
                    mState.setSmartSpeedEnabled(isEnable);
                }
            } catch (Exception e) {
                LOGGER.e("Failed to set smart speed", e);
                handleIllegalStateError(null, null);
            }
        } else {
            handleIllegalStateError(null, null);
        }
    }

    @Override
    public boolean isInteractive() {
        // Read through the copy that getPlaybackParams makes.
        return getPlaybackParams().isInteractive();
    }

    //----------------------------------------------------------------------------------------------
    // MediaPlayer
    //----------------------------------------------------------------------------------------------

    public Uri getUri() { return mUri; }

    protected void handlePlaybackError() {
        destroy(PlayerState.STATE_FLAG_ERROR);
    }

    /**
     * A null argument means keep the current value. Without a forced state, the state is resynced
     * from the engine only in PAUSED and PLAYING. For example, after a failed doPause in PLAYING,
     * if isPlaying still returns true the state stays PLAYING, and if isPlaying throws the current
     * state is kept. Listeners hear of the error only after the state has been set.
     */
    protected void handleIllegalStateError(Integer forcedState, Integer forcedStateFlags) {
        int playerState = mState.getState();
        int stateFlags = mState.getStateFlags();
        if (null != forcedState) {
            playerState = forcedState;
        } else {
            switch (mState.getState()) {
                case PlayerState.STATE_PAUSED:
                case PlayerState.STATE_PLAYING:
                    try {
                        playerState = (isPlaying() ? PlayerState.STATE_PLAYING : PlayerState.STATE_PAUSED);
                    } catch (Exception e) {
                        LOGGER.e("Failed to read player state", e);
                    }
                    break;
            }
        }

        if ((null != forcedStateFlags)) {
            stateFlags = forcedStateFlags;
        }

        setState(playerState, stateFlags);
        notifyListenerOnIllegalStateError();
    }

    /**
     * Handles the engine's seek completion by state. Each branch that sets a state drops SEEKING,
     * and INITIALIZING finishes initialization instead.
     */
    protected void onSeekCompleted() {
        final int stateFlags = mState.getStateFlags() & ~PlayerState.STATE_FLAG_SEEKING;
        switch (mState.getState()) {
            case PlayerState.STATE_IDLE:
                Assert.ASSERT();
                destroy(PlayerState.STATE_FLAG_ERROR);
                break;
            case PlayerState.STATE_INITIALIZING:
                completeInitialization();
                break;
            case PlayerState.STATE_PLAYING:
                setState(PlayerState.STATE_PLAYING, stateFlags);
                break;
            case PlayerState.STATE_PAUSED:
                // This is the value seekTo last stored, so a seek with resumeOnComplete true turns
                // a paused player into a playing one.
                if (mPlaybackParams.resumeOnSeek()) {
                    if (inquirePlaybackInterceptors() && doResume()) {
                        setState(PlayerState.STATE_PLAYING, stateFlags);
                    } else {
                        handleIllegalStateError(null, stateFlags);
                    }
                } else {
                    setState(PlayerState.STATE_PAUSED, stateFlags);
                }
                break;
            case PlayerState.STATE_DESTROYED:
                // A seek that finishes after destruction is ignored.
                break;
            default:
                Assert.ASSERT();
                destroy(PlayerState.STATE_FLAG_ERROR);
                break;
        }
    }
}
