/*
 * Wraps a platform android.media.MediaPlayer in its own state machine of idle, initializing,
 * playing, paused and destroyed, plus combinable flags for seekable, buffering, seeking, complete,
 * interrupted and error. Public commands check the current state, call the platform player through
 * helpers that turn exceptions into false, and commit the new state through setState, which fills
 * in position, duration and video size and notifies weakly held listeners only when something
 * differs. Platform callbacks drive the asynchronous parts: preparation ends by applying the
 * position and the play or pause requested while initializing, and seek completion is debounced on
 * a Handler before the seeking flag clears. Requests that don't fit the current state re-commit a
 * reconciled state and then raise onIllegalStateError. PlaybackParams carries the per-playback
 * settings copied in by init, and interceptors can veto any start of playback.
 */
package com.telvovia.commonlib.media;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.Uuid;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class MediaPlayer {

    public static final long INVALID_UUID = 0L;

    /**
     * Metadata key, used with the {@link #putMetadata(String, Object)} method.
     */
    public static final String METADATA_DATA = "_DATA_";

    /**
     * Selects the setDataSource overload in init: the default type passes the URI as a string, the
     * content type passes the context and the Uri, as used for resource URIs built from raw ids.
     */
    private static final int URI_TYPE_DEFAULT = 0;
    private static final int URI_TYPE_CONTENT = 1;

    /**
     * Milliseconds between the platform's seek-complete callback and clearing the seeking flag;
     * another seek or seek-complete inside this window cancels the pending run, so only the last
     * one takes effect.
     */
    private static final int SEEK_COMPLETE_EVENT_DELAY = 500;

    private static final Log.Logger LOGGER = new Log.Logger(MediaPlayer.class);

    private final long mUuid = Uuid.genLongUuid();
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the debounced
     * seek runnable runs there; constructing on a thread without a Looper throws.
     */
    private final Handler mHandler = new Handler();
    private final android.media.MediaPlayer mMediaPlayer = new android.media.MediaPlayer();
    /**
     * The live published state; getState hands out this same object, so callers see it change
     * unless they duplicate it.
     */
    private final StateImpl mState = new StateImpl();
    /**
     * Holds the value of mState from just before its last change, passed to listeners as the
     * previous state.
     */
    private final StateImpl mPreviousState = new StateImpl();
    /**
     * Scratch object reused by setState to build a candidate state before comparing it with
     * mState; it is overwritten on every call and never handed out.
     */
    private final StateImpl mIntermediateState = new StateImpl();
    /**
     * Listeners are held through WeakReference, so a listener with no other strong reference can
     * be collected and is then skipped by the notify loops.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    private Uri mUri = null;
    /**
     * Never replaced, only overwritten by init through assign; getPlaybackParams returns a copy.
     */
    private PlaybackParams mPlaybackParams = new PlaybackParams.Builder().build();
    private final ArrayList<PlaybackInterceptor> mPlaybackInterceptors = new ArrayList<>();
    private final HashMap<String, Object> mMetadata = new HashMap<>();
    /**
     * Play or pause requested while initializing, applied by completeInitialization once
     * preparation and any initial seek finish.
     */
    private int mInitialState = State.STATE_PAUSED;
    /**
     * Seek position requested while initializing; zero or less means no initial seek (see
     * onPrepared).
     */
    private int mInitialPosition = 0;

    /**
     * All six platform callbacks are registered before any data source is set, so no event from
     * preparation is missed; the creation call here is paired with handleMediaPlayerDestruction in
     * destroy.
     */
    public MediaPlayer() {

        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);

        MediaPlayers.getInstance().handleMediaPlayerCreation(this);
    }

    public void addListener(final Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(final Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public void init(final String url) {
        init(url, null);
    }

    /**
     * Resolves the URL against the application context and uses the string form of setDataSource.
     */
    public void init(final String url, final PlaybackParams params) {
        final Context context = Application.getInstance();
        final Uri uri = Uri.parse(url);
        init(context, uri, params, URI_TYPE_DEFAULT);
    }

    public void init(final int rawResId) {
        init(rawResId, null);
    }

    public void init(final int rawResId, final PlaybackParams params) {
        final Context context = Application.getInstance();
        final Resources resources = context.getResources();
        final Uri uri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(rawResId))
                .appendPath(resources.getResourceTypeName(rawResId))
                .appendPath(resources.getResourceEntryName(rawResId))
                .build();
        init(context, uri, params, URI_TYPE_CONTENT);
    }

    /**
     * Only valid from IDLE; otherwise the state is re-committed unchanged and an illegal-state
     * error is raised. Since nothing in this class ever returns to IDLE, each instance can be
     * initialized once.
     */
    public void init(final Context context, final Uri uri, final PlaybackParams params,
                     final int uriType) {
        if (mState.getState() != State.STATE_IDLE) {
            handleIllegalStateError(null, null);
            return;
        }

        // The state moves to INITIALIZING before the data source is touched, so any failure below
        // goes through destroy from INITIALIZING, which skips the platform stop call.
        mUri = uri;
        // Null params fall back to defaults; assign copies the fields, so later changes to the
        // caller's object have no effect.
        mPlaybackParams.assign(params != null ? params : new PlaybackParams.Builder().build());
        // The seekable flag comes from the params up front and can later be cleared by a
        // MEDIA_INFO_NOT_SEEKABLE event.
        setState(
                State.STATE_INITIALIZING,
                mPlaybackParams.isSeekAllowed() ? State.STATE_FLAG_SEEKABLE : 0);

        try {
            // Null checks throw inside the try so they share the error path: logged, then
            // destroyed with the error flag.
            if (context == null) {
                throw new IllegalArgumentException("Context is null");
            }
            if (uri == null) {
                throw new IllegalArgumentException("URI is null");
            }
            switch (uriType) {
                case URI_TYPE_DEFAULT: {
                    mMediaPlayer.setDataSource(uri.toString());
                    break;
                }
                case URI_TYPE_CONTENT: {
                    mMediaPlayer.setDataSource(context, uri);
                    break;
                }
                default: {
                    throw new IllegalArgumentException("Invalid type of URI: " + uriType);
                }
            }
            mMediaPlayer.setLooping(mPlaybackParams.isLooped());
            mMediaPlayer.setSurface(mPlaybackParams.getSurface());
            // From API 26 the stream type is passed through AudioAttributes; older releases use
            // setAudioStreamType directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setLegacyStreamType(mPlaybackParams.getAudioStreamType())
                        .build());
            } else {
                mMediaPlayer.setAudioStreamType(mPlaybackParams.getAudioStreamType());
            }
            // Returns at once; the state stays INITIALIZING until mOnPreparedListener continues
            // the sequence.
            mMediaPlayer.prepareAsync();
        } catch (final Exception e) {
            LOGGER.e("Failed to play uri: " + mUri, e);
            handlePlaybackError();
        }
    }

    /**
     * Pauses playback.
     */
    public void pause() {
        // While initializing, pause only records the request; pausing an already paused player
        // does nothing, and IDLE or DESTROYED raise an illegal-state error.
        if (mState.getState() == State.STATE_INITIALIZING) {
            mInitialState = State.STATE_PAUSED;
        } else if (mState.getState() == State.STATE_PLAYING) {
            if (doPause()) {
                setState(State.STATE_PAUSED, mState.getStateFlags());
            } else {
                handleIllegalStateError(null, null);
            }
        } else if (mState.getState() != State.STATE_PAUSED) {
            handleIllegalStateError(null, null);
        }
    }

    public void resume() {
        // While initializing, the request is recorded and the interrupted flag cleared, because
        // completeInitialization refuses to start an interrupted player.
        if (mState.getState() == State.STATE_INITIALIZING) {
            mInitialState = State.STATE_PLAYING;
            setState(
                    mState.getState(), mState.getStateFlags() & ~State.STATE_FLAG_INTERRUPTED);
        } else if (mState.getState() == State.STATE_PAUSED) {
            // Resuming from pause always clears the interrupted flag; if an interceptor vetoes or
            // start fails, the error path re-reads isPlaying and commits these flags with the
            // reconciled state.
            final int flags = mState.getStateFlags() & ~State.STATE_FLAG_INTERRUPTED;
            if (inquirePlaybackInterceptors() && doResume()) {
                setState(State.STATE_PLAYING, flags);
            } else {
                handleIllegalStateError(null, flags);
            }
        } else if (mState.getState() != State.STATE_PLAYING) {
            handleIllegalStateError(null, null);
        }
    }

    /**
     * Seek to a specific position of the media.
     *
     * @param pos The position to seek to, in milliseconds.
     */
    public void seekTo(final int pos) {
        // While initializing the position is only stored for onPrepared; otherwise a seek needs
        // PLAYING or PAUSED plus the seekable flag, and the seeking flag set here is cleared by
        // mOnSeekCompleteRunnable.
        if (mState.getState() == State.STATE_INITIALIZING) {
            mInitialPosition = pos;
        } else if ((mState.getState() == State.STATE_PLAYING
                || mState.getState() == State.STATE_PAUSED)
                && (mState.getStateFlags() & State.STATE_FLAG_SEEKABLE) != 0) {
            if (doSeekTo(pos)) {
                setState(mState.getState(), mState.getStateFlags() | State.STATE_FLAG_SEEKING);
            } else {
                handleIllegalStateError(null, null);
            }
        } else {
            handleIllegalStateError(null, null);
        }
    }

    /**
     * IDLE is destroyed outright; in the other live states destroyOnInterruption chooses between
     * destroying and marking the player interrupted, with a playing player paused first and
     * destroyed with the error flag if that pause fails.
     */
    public void interrupt() {
        switch (mState.getState()) {
            case State.STATE_IDLE: {
                destroy(State.STATE_FLAG_INTERRUPTED);
                break;
            }
            case State.STATE_INITIALIZING: {
                if (mPlaybackParams.destroyOnInterruption()) {
                    destroy(State.STATE_FLAG_INTERRUPTED);
                } else {
                    setState(
                            State.STATE_INITIALIZING,
                            mState.getStateFlags() | State.STATE_FLAG_INTERRUPTED);
                }
                break;
            }
            case State.STATE_PLAYING: {
                if (mPlaybackParams.destroyOnInterruption()) {
                    destroy(State.STATE_FLAG_INTERRUPTED);
                } else if (doPause()) {
                    setState(
                            State.STATE_PAUSED,
                            mState.getStateFlags() | State.STATE_FLAG_INTERRUPTED);
                } else {
                    destroy(State.STATE_FLAG_ERROR);
                }
                break;
            }
            case State.STATE_PAUSED: {
                if (mPlaybackParams.destroyOnInterruption()) {
                    destroy(State.STATE_FLAG_INTERRUPTED);
                } else {
                    setState(
                            State.STATE_PAUSED,
                            mState.getStateFlags() | State.STATE_FLAG_INTERRUPTED);
                }
                break;
            }
            case State.STATE_DESTROYED: {
                handleIllegalStateError(null, null);
                break;
            }
            default: {
                Assert.ASSERT();
                destroy(State.STATE_FLAG_ERROR);
                break;
            }
        }
    }

    /**
     * Only applied on API 23 and above, and NaN or infinite speeds are ignored silently; the state
     * itself never changes here.
     */
    public void setSpeed(final float speed) {
        if (mState.getState() != State.STATE_DESTROYED) {
            try {
                if (!Float.isNaN(speed) && !Float.isInfinite(speed)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mMediaPlayer.setPlaybackParams(new android.media.PlaybackParams().setSpeed(speed));
                    // Once prepared, setting a non-zero speed on the platform player starts
                    // playback, so a paused player is paused again to keep it matching PAUSED.
                    if (mState.getState() == State.STATE_PAUSED) {
                        mMediaPlayer.pause();
                    }
                }
            } catch (final Exception e) {
                LOGGER.e("Failed to set speed", e);
                handleIllegalStateError(null, null);
            }
        } else {
            handleIllegalStateError(null, null);
        }
    }

    /**
     * Values outside 0 to 1, NaN or infinity are ignored without any error; both channels get the
     * same volume.
     */
    public void setVolume(final float volume) {
        if (mState.getState() != State.STATE_DESTROYED) {
            try {
                if (!Float.isNaN(volume)
                        && !Float.isInfinite(volume) && volume >= 0.0f && volume <= 1.0f) {
                    mMediaPlayer.setVolume(volume, volume);
                }
            } catch (final Exception e) {
                LOGGER.e("Failed to set volume", e);
                handleIllegalStateError(null, null);
            }
        } else {
            handleIllegalStateError(null, null);
        }
    }

    /**
     * Stops playback and destroys all related data. After invocation of this method the media
     * player goes to {@link State#STATE_DESTROYED} state.
     */
    public void destroy() {
        // Destroys with no flags, which lets listeners tell a requested stop apart from
        // completion, error or interruption.
        destroy(0);
    }

    /**
     * Does nothing once destroyed, so the registry is told about destruction at most once; the
     * platform player is released before DESTROYED is published.
     */
    private void destroy(final int stateFlags) {
        if (mState.getState() != State.STATE_DESTROYED) {
            doDestroy();
            setState(State.STATE_DESTROYED, stateFlags);
            MediaPlayers.getInstance().handleMediaPlayerDestruction(this);
        }
    }

    /**
     * Returns the auto-generated UUID
     *
     * @return The auto-generated UUID
     */
    public long getUuid() {
        return mUuid;
    }

    /**
     * Returns {@link Uri}
     *
     * @return the {@link Uri}
     */
    public Uri getUri() {
        return mUri;
    }

    /**
     * Returns the actual state
     *
     * @return the actual state
     */
    @NonNull
    public State getState() {
        return mState;
    }

    /**
     * Updates the actual state
     */
    public void updateState() {
        // Re-reads position, duration and video size and notifies only if one changed; nothing in
        // this class polls position on a timer, so callers that need progress call this.
        updateStateExtras();
    }

    /**
     * @return true if the player is either in {@link State#STATE_INITIALIZING},
     * {@link State#STATE_PLAYING} or {@link State#STATE_PAUSED} state, false otherwise.
     */
    public boolean isInActiveState() {
        return mState.getState() != State.STATE_IDLE && mState.getState() != State.STATE_DESTROYED;
    }

    @NonNull
    public PlaybackParams getPlaybackParams() {
        return mPlaybackParams.duplicate();
    }

    /**
     * Duplicates are detected by equals; interceptors are consulted in the order they were added.
     */
    public void addPlaybackInterceptor(final PlaybackInterceptor interceptor) {
        if (!mPlaybackInterceptors.contains(interceptor)) {
            mPlaybackInterceptors.add(interceptor);
        }
    }

    public void removePlaybackInterceptor(final PlaybackInterceptor interceptor) {
        mPlaybackInterceptors.remove(interceptor);
    }

    /**
     * Listeners are notified on every put, even if the value is unchanged.
     */
    public void putMetadata(final String key, final Object value) {
        mMetadata.put(key, value);
        notifyListenerOnMetadataChanged(key);
    }

    public HashMap<String, Object> getMetadata() {
        // A shallow copy: the map is new, the values are the stored objects.
        return new HashMap<>(mMetadata);
    }

    public <T> T getMetadata(final String key) {
        // Unchecked cast; a wrong type parameter shows up as a ClassCastException where the caller
        // uses the result.
        return (T) mMetadata.get(key);
    }

    public void removeMetadata(final String key) {
        mMetadata.remove(key);
        notifyListenerOnMetadataChanged(key);
    }

    public void clearMetadata() {
        // Unlike putMetadata and removeMetadata, clearing notifies no listener.
        mMetadata.clear();
    }

    /**
     * Compares all six fields, so re-committing an identical state (as the illegal-state path
     * often does) sends no notification; the old value is saved into mPreviousState before mState
     * is overwritten.
     */
    private void setState(@NonNull final StateImpl state) {
        if (!StateImpl.equalsTo(mState, state)) {
            mPreviousState.assign(mState);
            mState.assign(state);
            notifyListenerOnStateChanged();
        }
    }

    /**
     * Builds the candidate in the scratch object with extras read for the new state, then commits
     * it only if it differs.
     */
    private void setState(final int state, final int stateFlags) {
        mIntermediateState.setState(state);
        mIntermediateState.setStateFlags(stateFlags);
        updateStateExtras(mIntermediateState);
        setState(mIntermediateState);
    }

    private void updateStateExtras() {
        // Starts from the current state, so only position, duration or video size can differ.
        mIntermediateState.assign(mState);
        updateStateExtras(mIntermediateState);
        setState(mIntermediateState);
    }

    /**
     * Extras are read only in PLAYING or PAUSED; other states get zeros. Negative platform values
     * clamp to 0, e.g. a duration of -1 becomes 0, and a getter that throws leaves just that field
     * at 0.
     */
    private void updateStateExtras(@NonNull final StateImpl state) {
        int position = 0;
        int duration = 0;
        int videoWidth = 0;
        int videoHeight = 0;
        if (state.getState() == State.STATE_PLAYING || state.getState() == State.STATE_PAUSED) {
            try {
                position = Math.max(0, mMediaPlayer.getCurrentPosition());
            } catch (final Exception e) {
                LOGGER.e("Failed to get position", e);
            }
            try {
                duration = Math.max(0, mMediaPlayer.getDuration());
            } catch (final Exception e) {
                LOGGER.e("Failed to get duration", e);
            }
            try {
                videoWidth = Math.max(0, mMediaPlayer.getVideoWidth());
            } catch (final Exception e) {
                LOGGER.e("Failed to get video width", e);
            }
            try {
                videoHeight = Math.max(0, mMediaPlayer.getVideoHeight());
            } catch (final Exception e) {
                LOGGER.e("Failed to get video height", e);
            }
        }
        state.setPosition(position);
        state.setDuration(duration);
        state.setVideoWidth(videoWidth);
        state.setVideoHeight(videoHeight);
    }

    private void completeInitialization() {
        // Playback starts only if it was requested and the player hasn't been interrupted.
        if (Assert.ASSERT(mState.getState() == State.STATE_INITIALIZING)) {
            // The initial seek, if any, is over at this point, so its seeking flag is dropped for
            // either outcome.
            final int stateFlags = mState.getStateFlags() & ~State.STATE_FLAG_SEEKING;
            if (mInitialState == State.STATE_PLAYING
                    && (mState.getStateFlags() & State.STATE_FLAG_INTERRUPTED) == 0) {
                // A veto or a failed start lands in PAUSED with an illegal-state error, rather
                // than leaving the player stuck in INITIALIZING.
                if (inquirePlaybackInterceptors() && doResume()) {
                    setState(State.STATE_PLAYING, stateFlags);
                } else {
                    handleIllegalStateError(State.STATE_PAUSED, stateFlags);
                }
            } else {
                setState(State.STATE_PAUSED, stateFlags);
            }
        }
    }

    /**
     * The first false stops the loop, so later interceptors are not asked; an empty list always
     * allows playback.
     */
    private boolean inquirePlaybackInterceptors() {
        for (final PlaybackInterceptor interceptor : mPlaybackInterceptors) {
            if (!interceptor.onPlaybackIntercepted(this)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Platform exceptions, such as a call in an invalid platform state, are logged and become
     * false so the caller decides the resulting state.
     */
    private boolean doPause() {
        try {
            mMediaPlayer.pause();
            return true;
        } catch (final Exception e) {
            LOGGER.e("Failed to pause", e);
            return false;
        }
    }

    private boolean doResume() {
        try {
            mMediaPlayer.start();
            return true;
        } catch (final Exception e) {
            LOGGER.e("Failed to resume", e);
            return false;
        }
    }

    /**
     * Clamps the target to at least 1, then at most the duration, then at least 0: with a 60000 ms
     * duration, 0 becomes 1 and 90000 becomes 60000, and a duration of -1 gives 0. A pending
     * seek-complete run is dropped so an earlier seek cannot clear the seeking flag of this one.
     */
    private boolean doSeekTo(final int pos) {
        try {
            mMediaPlayer.seekTo(Math.max(
                    Math.min(Math.max(pos, 1), mMediaPlayer.getDuration()), 0));
            mHandler.removeCallbacks(mOnSeekCompleteRunnable);
            return true;
        } catch (final Exception e) {
            LOGGER.e("Failed to seek to position", e);
            return false;
        }
    }

    private void doDestroy() {
        try {
            // Stop is skipped before preparation completes; reset and release each run in their
            // own try so one failure doesn't skip the rest.
            if (mState.getState() != State.STATE_IDLE
                    && mState.getState() != State.STATE_INITIALIZING) {
                mMediaPlayer.stop();
            }
        } catch (final Exception e) {
            LOGGER.e("Failed to stop", e);
        }
        try {
            mMediaPlayer.reset();
        } catch (final Exception e) {
            LOGGER.e("Failed to reset", e);
        }
        try {
            mMediaPlayer.release();
        } catch (final Exception e) {
            LOGGER.e("Failed to release", e);
        }
        // Drops any pending seek-complete run so it doesn't fire after teardown.
        mHandler.removeCallbacks(mOnSeekCompleteRunnable);
    }

    private void handlePlaybackError() {
        // Platform errors and init failures end the instance permanently with the error flag.
        destroy(State.STATE_FLAG_ERROR);
    }

    /**
     * An explicit state or flags argument overrides the current one; with no state given and
     * PLAYING or PAUSED current, the platform's isPlaying decides, so the published state matches
     * the player after a failed command. The error callback fires even when setState found nothing
     * to change.
     */
    private void handleIllegalStateError(final Integer state, final Integer stateFlags) {
        int _state = mState.getState();
        int _stateFlags = mState.getStateFlags();
        if (state != null) {
            _state = state;
        } else if (mState.getState() == State.STATE_PLAYING
                || mState.getState() == State.STATE_PAUSED) {
            try {
                _state = mMediaPlayer.isPlaying() ? State.STATE_PLAYING : State.STATE_PAUSED;
            } catch (final Exception e) {
                LOGGER.e("Failed to read player state", e);
            }
        }
        if (stateFlags != null) {
            _stateFlags = stateFlags;
        }
        setState(_state, _stateFlags);
        notifyListenerOnIllegalStateError();
    }

    private void notifyListenerOnStateChanged() {
        for (final WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                // Listeners receive the live mState and mPreviousState objects, which are
                // overwritten on the next change; they must duplicate them to keep a snapshot.
                listener.onStateChanged(this, mState, mPreviousState);
            }
        }
    }

    private void notifyListenerOnIllegalStateError() {
        for (final WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onIllegalStateError(this);
            }
        }
    }

    private void notifyListenerOnMetadataChanged(@NotNull final String key) {
        for (final WeakReference<Listener> ref : mListeners) {
            final Listener listener = ref.get();
            if (listener != null) {
                listener.onMetadataChanged(this, key);
            }
        }
    }

    @Override
    public String toString() {
        return "MediaPlayer [" + mUuid + ", " + getState() + "]";
    }

    /**
     * Applies the stored initial position: a positive one starts a seek and sets the seeking flag,
     * and the debounced runnable then calls completeInitialization; zero, a negative value or a
     * failed seek finishes initialization at once.
     */
    private final OnPreparedListener mOnPreparedListener = new OnPreparedListener() {
        @Override
        public void onPrepared(final android.media.MediaPlayer mediaPlayer) {
            if (Assert.ASSERT(mState.getState() == State.STATE_INITIALIZING)) {
                final int position = Math.max(mInitialPosition, 0);
                if (position > 0 && doSeekTo(position)) {
                    setState(
                            mState.getState(),
                            mState.getStateFlags() | State.STATE_FLAG_SEEKING);
                } else { // No need to seek or seek failed
                    completeInitialization();
                }
            }
        }
    };

    /**
     * Buffering start and end toggle the buffering flag only in INITIALIZING, PLAYING or PAUSED.
     * Not-seekable clears both seekable and seeking in any state, so later seekTo calls raise an
     * illegal-state error.
     */
    private final OnInfoListener mOnInfoListener = new OnInfoListener() {
        @Override
        public boolean onInfo(
                final android.media.MediaPlayer mediaPlayer, final int what, final int extra) {
            switch (what) {
                case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    if (mState.getState() == State.STATE_INITIALIZING
                            || mState.getState() == State.STATE_PLAYING
                            || mState.getState() == State.STATE_PAUSED) {
                        setState(
                                mState.getState(),
                                mState.getStateFlags() | State.STATE_FLAG_BUFFERING);
                    }
                    break;
                }
                case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    if (mState.getState() == State.STATE_INITIALIZING
                            || mState.getState() == State.STATE_PLAYING
                            || mState.getState() == State.STATE_PAUSED) {
                        setState(
                                mState.getState(),
                                mState.getStateFlags() & ~State.STATE_FLAG_BUFFERING);
                    }
                    break;
                }
                case android.media.MediaPlayer.MEDIA_INFO_NOT_SEEKABLE: {
                    setState(
                            mState.getState(),
                            mState.getStateFlags() & ~State.STATE_FLAG_SEEKABLE
                                    & ~State.STATE_FLAG_SEEKING);
                    break;
                }
                case android.media.MediaPlayer.MEDIA_INFO_METADATA_UPDATE: {
                    updateStateExtras();
                    break;
                }
            }
            return false;
        }
    };

    private final OnVideoSizeChangedListener mOnVideoSizeChangedListener
            = new OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(
                final android.media.MediaPlayer mediaPlayer, final int width, final int height) {
            updateStateExtras();
        }
    };

    /**
     * Each completion restarts the delay, so a burst of completions produces one run of
     * mOnSeekCompleteRunnable.
     */
    private final OnSeekCompleteListener mOnSeekCompleteListener = new OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(final android.media.MediaPlayer mediaPlayer) {
            mHandler.removeCallbacks(mOnSeekCompleteRunnable);
            mHandler.postDelayed(mOnSeekCompleteRunnable, SEEK_COMPLETE_EVENT_DELAY);
        }
    };

    /**
     * Returning true marks the error as handled, so the platform does not go on to call the
     * completion listener; the player is already destroyed by then.
     */
    private final OnErrorListener mOnErrorListener = new OnErrorListener() {
        @Override
        public boolean onError(
                final android.media.MediaPlayer mediaPlayer, final int what, final int extra) {
            LOGGER.e("Error: " + what + ", extra: " + extra);
            handlePlaybackError();
            return true;
        }
    };

    private final OnCompletionListener mOnCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(final android.media.MediaPlayer mediaPlayer) {
            // With looping on, completion leaves the player running; otherwise it ends with the
            // complete flag and cannot be reused.
            if (!mediaPlayer.isLooping()) {
                destroy(State.STATE_FLAG_COMPLETE);
            }
        }
    };

    private final Runnable mOnSeekCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the seeking flag in every live state: INITIALIZING finishes the startup
            // sequence, PLAYING just publishes the cleared flag, and PAUSED starts playback only
            // when resumeOnSeek is set and no interceptor vetoes.
            final int stateFlags = mState.getStateFlags() & ~State.STATE_FLAG_SEEKING;
            switch (mState.getState()) {
                case State.STATE_IDLE: {
                    Assert.ASSERT();
                    destroy(State.STATE_FLAG_ERROR);
                    break;
                }
                case State.STATE_INITIALIZING: {
                    completeInitialization();
                    break;
                }
                case State.STATE_PLAYING: {
                    setState(State.STATE_PLAYING, stateFlags);
                    break;
                }
                case State.STATE_PAUSED: {
                    if (mPlaybackParams.resumeOnSeek()) {
                        if (inquirePlaybackInterceptors() && doResume()) {
                            setState(State.STATE_PLAYING, stateFlags);
                        } else {
                            handleIllegalStateError(null, stateFlags);
                        }
                    } else {
                        setState(State.STATE_PAUSED, stateFlags);
                    }
                    break;
                }
                case State.STATE_DESTROYED: {
                    break;
                }
                default: {
                    Assert.ASSERT();
                    destroy(State.STATE_FLAG_ERROR);
                    break;
                }
            }
        }
    };

    /**
     * Outside code can read these settings but only change them through assign; the private
     * constructor copies the Data, so a Builder reused after build doesn't change earlier results.
     */
    public static class PlaybackParams {

        private final Data mData;

        public PlaybackParams(final PlaybackParams params) {
            mData = new Data(params.mData);
        }

        private PlaybackParams(final Data data) {
            mData = new Data(data);
        }

        @NonNull
        public PlaybackParams duplicate() {
            return new PlaybackParams(this);
        }

        /**
         * params must be non-null, since params.mData is read before Data.assign's own null check.
         */
        public void assign(final PlaybackParams params) {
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

        public Surface getSurface() {
            return mData.mSurface;
        }

        public boolean isInteractive() {
            return mData.mIsInteractive;
        }

        /**
         * Defaults are the music stream, no looping, no seeking, no resume on seek, no destroy on
         * interruption, no surface and not interactive.
         */
        private static class Data {

            int mAudioStreamType = AudioManager.STREAM_MUSIC;
            boolean mIsLooped = false;
            boolean mIsSeekAllowed = false;
            boolean mResumeOnSeek = false;
            boolean mDestroyOnInterruption = false;
            Surface mSurface = null;
            boolean mIsInteractive = false;

            private Data() {
            }

            private Data(final Data data) {
                assign(data);
            }

            /**
             * A null source leaves every field unchanged; the Surface is shared by reference, not
             * copied.
             */
            public void assign(final Data data) {
                if (data != null) {
                    mAudioStreamType = data.mAudioStreamType;
                    mIsLooped = data.mIsLooped;
                    mIsSeekAllowed = data.mIsSeekAllowed;
                    mResumeOnSeek = data.mResumeOnSeek;
                    mDestroyOnInterruption = data.mDestroyOnInterruption;
                    mSurface = data.mSurface;
                    mIsInteractive = data.mIsInteractive;
                }
            }
        }

        public static class Builder {

            private final Data mData = new Data();

            public Builder() {
            }

            /**
             * A null argument leaves the builder at defaults.
             */
            public Builder(final PlaybackParams params) {
                if (params != null) {
                    mData.assign(params.mData);
                }
            }

            public PlaybackParams build() {
                return new PlaybackParams(mData);
            }

            public Builder setAudioStreamType(final int audioStreamType) {
                mData.mAudioStreamType = audioStreamType;
                return this;
            }

            public Builder setIsLooped(final boolean isLooped) {
                mData.mIsLooped = isLooped;
                return this;
            }

            public Builder setIsSeekAllowed(final boolean isSeekAllowed) {
                mData.mIsSeekAllowed = isSeekAllowed;
                return this;
            }

            public Builder setResumeOnSeek(final boolean resumeOnSeek) {
                mData.mResumeOnSeek = resumeOnSeek;
                return this;
            }

            public Builder setDestroyOnInterruption(final boolean destroyOnInterruption) {
                mData.mDestroyOnInterruption = destroyOnInterruption;
                return this;
            }

            public Builder setSurface(final Surface surface) {
                mData.mSurface = surface;
                return this;
            }

            public Builder setIsInteractive(final boolean isInteractive) {
                mData.mIsInteractive = isInteractive;
                return this;
            }
        }
    }

    /**
     * Exactly one STATE_ value holds at a time, while the flags are bits that combine, e.g.
     * seekable and buffering give 1 | 2 = 3.
     */
    public interface State {

        int STATE_IDLE = 0;
        int STATE_INITIALIZING = 1;
        int STATE_PLAYING = 2;
        int STATE_PAUSED = 3;
        int STATE_DESTROYED = 4;

        int STATE_FLAG_SEEKABLE = 1;
        int STATE_FLAG_BUFFERING = 2;
        int STATE_FLAG_SEEKING = 4;
        int STATE_FLAG_COMPLETE = 8;
        int STATE_FLAG_INTERRUPTED = 16;
        int STATE_FLAG_ERROR = 32;

        @NonNull
        State duplicate();

        int getState();

        int getStateFlags();

        int getPosition();

        int getDuration();

        int getVideoWidth();

        int getVideoHeight();
    }

    /**
     * Mutable; only the enclosing player changes it, through the package-private setters.
     */
    private static class StateImpl implements State {

        private int mState = State.STATE_IDLE;
        private int mStateFlags = 0;
        private int mPosition = 0;
        private int mDuration = 0;
        private int mVideoWidth = 0;
        private int mVideoHeight = 0;

        StateImpl() {
        }

        public StateImpl(final StateImpl state) {
            assign(state);
        }

        void assign(final StateImpl state) {
            mState = state.getState();
            mStateFlags = state.getStateFlags();
            mPosition = state.getPosition();
            mDuration = state.getDuration();
            mVideoWidth = state.getVideoWidth();
            mVideoHeight = state.getVideoHeight();
        }

        @Override
        @NonNull
        public StateImpl duplicate() {
            return new StateImpl(this);
        }

        @Override
        public int getState() {
            return mState;
        }

        @Override
        public int getStateFlags() {
            return mStateFlags;
        }

        StateImpl setState(final int state) {
            mState = state;
            return this;
        }

        StateImpl setStateFlags(final int flags) {
            mStateFlags = flags;
            return this;
        }

        @Override
        public int getPosition() {
            return mPosition;
        }

        void setPosition(final int position) {
            mPosition = position;
        }

        @Override
        public int getDuration() {
            return mDuration;
        }

        void setDuration(final int duration) {
            mDuration = duration;
        }

        @Override
        public int getVideoWidth() {
            return mVideoWidth;
        }

        void setVideoWidth(final int width) {
            mVideoWidth = width;
        }

        @Override
        public int getVideoHeight() {
            return mVideoHeight;
        }

        void setVideoHeight(final int height) {
            mVideoHeight = height;
        }

        /**
         * Field-by-field equality over all six fields, used by setState to suppress notifications
         * for unchanged states.
         */
        boolean equalsTo(final StateImpl state) {
            if (state != this) {
                if (state == null) {
                    return false;
                }
                if (mState != state.mState) {
                    return false;
                }
                if (mStateFlags != state.mStateFlags) {
                    return false;
                }
                if (mPosition != state.mPosition) {
                    return false;
                }
                if (mDuration != state.mDuration) {
                    return false;
                }
                if (mVideoWidth != state.mVideoWidth) {
                    return false;
                }
                if (mVideoHeight != state.mVideoHeight) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Null-safe: two nulls count as equal, and null never equals a non-null state.
         */
        static boolean equalsTo(final StateImpl state1, final StateImpl state2) {
            return state1 != null ? state1.equalsTo(state2) : state2 == null;
        }

        @Override
        public String toString() {
            // Flags print in binary, e.g. seekable plus seeking prints as 101; video size is left
            // out.
            return "MediaPlayer state: [state: " + mState + ", flags: " + Integer.toBinaryString(mStateFlags)
                    + ", position: " + mPosition + ", duration: " + mDuration + "]";
        }
    }

    public interface PlaybackInterceptor {
        /**
         * Returning false vetoes a start; it is asked before resuming from pause, before starting
         * at the end of initialization, and before resume-on-seek.
         */
        boolean onPlaybackIntercepted(@NonNull MediaPlayer player);
    }

    public interface Listener {

        /**
         * Called only when some field of the state actually changed; both arguments are live
         * objects that change on the next update.
         */
        void onStateChanged(
                @NonNull MediaPlayer player,
                @NonNull State state,
                @NonNull State previousState);

        void onIllegalStateError(@NonNull MediaPlayer player);

        void onMetadataChanged(@NonNull MediaPlayer player, @NonNull String key);
    }
}
