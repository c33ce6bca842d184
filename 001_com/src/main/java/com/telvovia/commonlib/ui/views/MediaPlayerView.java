/*
 * Plays video from a URL or an asset into this view's texture and reports playback state to
 * listeners held through weak references. It holds at most one MediaPlayer, and
 * syncMediaPlayerState creates or destroys it: a player exists only while the view is attached and
 * its SurfaceTexture and Surface are available. playUrl and playAsset first destroy any current
 * player, re-sync to get a fresh one, then give it the view's Surface and resume it. Player state
 * callbacks set the video dimensions. Those dimensions drive both onMeasure and the transform
 * matrix that keeps the video's aspect ratio inside the view. The layout type and the
 * surface-reset flag are saved and restored with instance state.
 */
package com.telvovia.commonlib.ui.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.telvovia.commonlib.media.MediaPlayer;
import com.telvovia.commonlib.opengl.OpenGlCore;
import com.telvovia.commonlib.opengl.OpenGlDefaultConfigChooser;
import com.telvovia.commonlib.opengl.OpenGlVersion;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.ViewUtils;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class MediaPlayerView extends TextureView {

    /**
     * applyLayoutType reads these values; any other value falls into its assertion branch.
     */
    public static final int LAYOUT_TYPE_FIT_TO_BOUNDS = 0;  // Scale the source content to fit the destination dimensions
    public static final int LAYOUT_TYPE_FILL_BOUNDS = 1;    // Scale the source content to fill the destination dimensions

    /**
     * These are the view's own state codes; getState maps the player's states onto them and
     * reports STATE_NOT_READY when no player exists.
     */
    public static final int STATE_NOT_READY = 0;    // No media player
    public static final int STATE_IDLE = 1;         // Idle state
    public static final int STATE_INITIALIZING = 2; // The player is initializing
    public static final int STATE_PLAYING = 3;      // The player is playing the resource
    public static final int STATE_PAUSED = 4;       // The player has been paused

    /**
     * Each flag is a separate bit so getStateFlags can OR them together and callers can test them
     * independently.
     */
    public static final int STATE_FLAG_BUFFERING = 1;
    public static final int STATE_FLAG_SEEKING = (1 << 1);
    public static final int STATE_FLAG_ERROR = (1 << 2);

    public interface Listener {
        /**
         * Called when the player state is changed
         *
         * @param view           The player view that did this
         * @param state          The new state.
         *                       Can be one of
         *                       {@link #STATE_NOT_READY},
         *                       {@link #STATE_IDLE},
         *                       {@link #STATE_INITIALIZING},
         *                       {@link #STATE_PLAYING},
         *                       {@link #STATE_PAUSED}
         * @param stateFlags     The current player state flags
         *                       Can be combination of
         *                       {@link #STATE_FLAG_BUFFERING},
         *                       {@link #STATE_FLAG_SEEKING},
         *                       {@link #STATE_FLAG_ERROR}
         */
        void onStateChanged(@NonNull MediaPlayerView view, int state, int stateFlags);
    }


    /**
     * Listeners are wrapped in WeakReference, so the view does not keep them alive; cleared
     * references are skipped at each notification loop.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();
    /**
     * Reused by applyLayoutType, which resets it before every computation.
     */
    private Matrix mMatrix = new Matrix();
    private int mLayoutType = LAYOUT_TYPE_FIT_TO_BOUNDS;
    /**
     * When true, the surface is cleared and the video dimensions are zeroed whenever there is no
     * player or it is idle or destroyed.
     */
    private boolean mResetSurface = true;
    /**
     * Only playAsset passes this to the player; playUrl leaves the stream type to the caller's
     * params.
     */
    private int mAudioStreamType = AudioManager.STREAM_MUSIC;
    private MediaPlayer mMediaPlayer = null;
    private SurfaceTexture mSurfaceTexture = null;
    private Surface mSurface = null;
    /**
     * Set from the texture callbacks; a change triggers a relayout, while the matrix itself uses
     * getWidth and getHeight.
     */
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    /**
     * Zero means unknown, which disables aspect correction in applyLayoutType and the aspect-based
     * sizing in onMeasure.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * One of the three conditions syncMediaPlayerState checks before a player may exist.
     */
    private boolean mIsAttached = false;

    /**
     * Construction
     */
    public MediaPlayerView(@NonNull Context context) {
        super(context);
        init();
    }
    public MediaPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Initializes the instance
     */
    private void init() {
        // Registering here lets surface availability and destruction drive player creation and
        // teardown.
        setSurfaceTextureListener(mSurfaceTextureListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
        // Attaching may create the player if the surface already exists; detaching in the method
        // below destroys it.
        syncMediaPlayerState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttached = false;
        syncMediaPlayerState();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only layout type and the reset flag are persisted; the player and playback position are
        // not.
        final SavedState state = new SavedState(super.onSaveInstanceState());
        state.mLayoutType = mLayoutType;
        state.mResetSurface = mResetSurface;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mLayoutType = savedState.mLayoutType;
        mResetSurface = savedState.mResetSurface;
        // With reset enabled and no active media, any stale frame is cleared and the video
        // dimensions are zeroed, which disables aspect correction.
        if (mResetSurface) {
            if ((mMediaPlayer == null) || (mMediaPlayer.getState().getState() == MediaPlayer.State.STATE_IDLE) || (mMediaPlayer.getState().getState() == MediaPlayer.State.STATE_DESTROYED)) {
                clearSurface();
                setVideoDimensions(0, 0);
            }
        }
        // Applied even when the layout type is unchanged, since restoring may follow a size
        // change.
        applyLayoutType();
    }

    /**
     * Sets the player listener
     */
    @UiThread
    public void addListener(Listener listener) {
        // Stored weakly, so the caller must hold its own reference or the listener will stop
        // receiving callbacks.
        Listeners.addWeakListener(listener, mListeners);
    }

    /**
     * Removes the listener
     */
    @UiThread
    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    /**
     * Sets the layout type
     *
     * @param layoutType One of the following:
     *                   {@link #LAYOUT_TYPE_FIT_TO_BOUNDS},
     *                   {@link #LAYOUT_TYPE_FILL_BOUNDS}
     */
    @UiThread
    public void setLayoutType(int layoutType) {
        // Skipping equal values avoids recomputing the transform needlessly.
        if (mLayoutType != layoutType) {
            mLayoutType = layoutType;
            applyLayoutType();
        }
    }

    /**
     * Sets whether to reset the surface when there is no media player or the player is idle
     */
    @UiThread
    public void setResetSurface(boolean resetSurface) {
        if (mResetSurface != resetSurface) {
            mResetSurface = resetSurface;
            // Turning reset on with nothing playing clears the surface at once; turning it off
            // leaves the current frame and dimensions as they are.
            if (mResetSurface) {
                if ((mMediaPlayer == null) || (mMediaPlayer.getState().getState() == MediaPlayer.State.STATE_IDLE) || (mMediaPlayer.getState().getState() == MediaPlayer.State.STATE_DESTROYED)) {
                    clearSurface();
                    setVideoDimensions(0, 0);
                }
            }
        }
    }

    /**
     * Returns the player state
     */
    @UiThread
    public int getState() {
        // A destroyed player is reported as STATE_IDLE; an unknown player state hits the assertion
        // and falls through to STATE_NOT_READY.
        if (mMediaPlayer != null) {
            switch (mMediaPlayer.getState().getState()) {
                case MediaPlayer.State.STATE_IDLE:
                case MediaPlayer.State.STATE_DESTROYED: {
                    return STATE_IDLE;
                }
                case MediaPlayer.State.STATE_INITIALIZING: {
                    return STATE_INITIALIZING;
                }
                case MediaPlayer.State.STATE_PLAYING: {
                    return STATE_PLAYING;
                }
                case MediaPlayer.State.STATE_PAUSED: {
                    return STATE_PAUSED;
                }
                default: {
                    Assert.ASSERT();
                    break;
                }
            }
        }
        return STATE_NOT_READY;
    }

    /**
     * Returns the player state flags
     */
    @UiThread
    public int getStateFlags() {
        if (mMediaPlayer != null) {
            int flags = 0;
            // Each bit is translated separately because the player's flag constants are distinct
            // from this view's.
            if ((mMediaPlayer.getState().getStateFlags() & MediaPlayer.State.STATE_FLAG_BUFFERING) != 0) {
                flags |= STATE_FLAG_BUFFERING;
            }
            if ((mMediaPlayer.getState().getStateFlags() & MediaPlayer.State.STATE_FLAG_SEEKING) != 0) {
                flags |= STATE_FLAG_SEEKING;
            }
            if ((mMediaPlayer.getState().getStateFlags() & MediaPlayer.State.STATE_FLAG_ERROR) != 0) {
                flags |= STATE_FLAG_ERROR;
            }
            return flags;
        }
        return 0;
    }

    /**
     * Returns the current position
     */
    @UiThread
    public int getPosition() {
        // Returns 0 when no player exists, so 0 is ambiguous with the start of the media.
        if (mMediaPlayer != null) {
            return mMediaPlayer.getState().getPosition();
        }
        return 0;
    }

    /**
     * Returns the video duration
     */
    @UiThread
    public int getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getState().getDuration();
        }
        return 0;
    }

    /**
     * Starts playback for the specified url
     */
    @SuppressWarnings("unused")
    @UiThread
    public void playUrl(@NonNull String url, @Nullable MediaPlayer.PlaybackParams params) {
        // Destroying then syncing yields a fresh player only if the view is attached and has a
        // surface; otherwise mMediaPlayer stays null and the request is dropped, not queued.
        // Listeners are notified on both the destroy and the create.
        destroyMediaPlayer();
        syncMediaPlayerState();
        if (mMediaPlayer != null) {
            // The builder starts from the caller's params and overrides only the surface.
            mMediaPlayer.init(url, new MediaPlayer.PlaybackParams.Builder(params)
                    .setSurface(mSurface)
                    .build());
            mMediaPlayer.resume();
        }
    }

    /**
     * Starts playback for the specified asset
     */
    @SuppressWarnings("unused")
    @UiThread
    public void playAsset(@IntRange(from = 0) int resourceId, @Nullable MediaPlayer.PlaybackParams params) {
        destroyMediaPlayer();
        syncMediaPlayerState();
        if (mMediaPlayer != null) {
            // Unlike playUrl, the asset path also forces this view's audio stream type onto the
            // params.
            mMediaPlayer.init(resourceId, new MediaPlayer.PlaybackParams.Builder(params)
                    .setAudioStreamType(mAudioStreamType)
                    .setSurface(mSurface)
                    .build());
            mMediaPlayer.resume();
        }
    }

    /**
     * Pauses playback
     */
    @SuppressWarnings("unused")
    @UiThread
    public void pause() {
        // Syncing first means a call made while detached or without a surface destroys the player
        // instead of pausing it.
        syncMediaPlayerState();
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Resumes playback
     */
    @UiThread
    public void resume() {
        // After stop(), this sync can create a brand-new player that was never given a source, and
        // resume is then called on it.
        syncMediaPlayerState();
        if (mMediaPlayer != null) {
            mMediaPlayer.resume();
        }
    }

    /**
     * Seeks to the specified time position
     *
     * @param msec the offset in milliseconds from the start to seek to.
     */
    @SuppressWarnings("unused")
    @UiThread
    public void seekTo(@IntRange(from = 0) int msec) {
        syncMediaPlayerState();
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(msec);
        }
    }

    /**
     * Stops playback
     */
    @UiThread
    public void stop() {
        destroyMediaPlayer();
    }

    /**
     * Creates new playback instance
     */
    private void createMediaPlayer() {
        // An existing live player is kept; only a missing or destroyed one is replaced. Listeners
        // are then told the state of the new player.
        if (mMediaPlayer == null || (mMediaPlayer.getState().getState() == MediaPlayer.State.STATE_DESTROYED)) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.addListener(mMediaPlayerListener);
            for (WeakReference<Listener> listenerRef : mListeners) {
                Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onStateChanged(this, getState(), getStateFlags());
                }
            }
        }
    }

    /**
     * Destroys the playback instance
     */
    private void destroyMediaPlayer() {
        if (mMediaPlayer != null) {
            // Unhooking before destroy() keeps any state changes raised during destruction out of
            // mMediaPlayerListener.
            mMediaPlayer.removeListener(mMediaPlayerListener);
            mMediaPlayer.destroy();
            // Nulling the field before notifying makes getState report STATE_NOT_READY and
            // getStateFlags report 0 to listeners.
            mMediaPlayer = null;
            for (WeakReference<Listener> listenerRef : mListeners) {
                Listener listener = listenerRef.get();
                if (listener != null) {
                    listener.onStateChanged(this, getState(), getStateFlags());
                }
            }
        }
    }

    /**
     * Synchronizes the media player state
     */
    private void syncMediaPlayerState() {
        // All three conditions must hold for a player to exist; losing any one of them destroys
        // it.
        if (mIsAttached && (mSurfaceTexture != null) && (mSurface != null)) {
            createMediaPlayer();
        } else {
            destroyMediaPlayer();
        }
    }

    /**
     * Sets the dimensions of the surface
     */
    private void setSurfaceDimensions(int surfaceWidth, int surfaceHeight) {
        // requestLayout is issued only on an actual change, avoiding layout loops from repeated
        // callbacks.
        if ((mSurfaceWidth != surfaceWidth) || (mSurfaceHeight != surfaceHeight)) {
            mSurfaceWidth = surfaceWidth;
            mSurfaceHeight = surfaceHeight;
            applyLayoutType();
            requestLayout();
        }
    }

    /**
     * Sets the dimensions of the media resource
     */
    private void setVideoDimensions(int videoWidth, int videoHeight) {
        // onMeasure depends on the video size, so a change needs both a new matrix and a new
        // measurement.
        if ((mVideoWidth != videoWidth) || (mVideoHeight != videoHeight)) {
            mVideoWidth = videoWidth;
            mVideoHeight = videoHeight;
            applyLayoutType();
            requestLayout();
        }
    }

    /**
     * Applies the layout type
     */
    private void applyLayoutType() {
        // Reset the matrix
        mMatrix.reset();

        // Get the surface dimensions
        final int width = getWidth();
        final int height = getHeight();

        // If any dimension is zero the matrix stays identity, and equal aspect ratios also leave
        // it identity. TextureView stretches the frame to the view bounds, and the scales here
        // undo that stretch around the view's center.
        if (width > 0 && height > 0 && mVideoWidth > 0 && mVideoHeight > 0) {
            final float surfaceAspectRatio = width / (float)height;
            final float videoAspectRatio = mVideoWidth / (float)mVideoHeight;
            // View wider than video. Example: view 1000x500 (ratio 2.0), video 1280x720 (≈1.778).
            // FIT gives scaleX = 500*1.778/1000 ≈ 0.889, leaving side bars. FILL gives scaleY =
            // (1000/1.778)/500 ≈ 1.125, cropping top and bottom.
            if (surfaceAspectRatio > videoAspectRatio) {
                switch (mLayoutType) {
                    case LAYOUT_TYPE_FIT_TO_BOUNDS: {
                        final float scaleX = (height * videoAspectRatio) / width;
                        mMatrix.setScale(scaleX, 1, width / 2, height / 2);
                        break;
                    }
                    case LAYOUT_TYPE_FILL_BOUNDS: {
                        final float scaleY = (width / videoAspectRatio) / height;
                        mMatrix.setScale(1, scaleY, width / 2, height / 2);
                        break;
                    }
                    default: {
                        Assert.ASSERT();
                        break;
                    }
                }
            } else if (surfaceAspectRatio < videoAspectRatio) {
                switch (mLayoutType) {
                    case LAYOUT_TYPE_FIT_TO_BOUNDS: {
                        final float scaleY = (width / videoAspectRatio) / height;
                        mMatrix.setScale(1, scaleY, width / 2, height / 2);
                        break;
                    }
                    case LAYOUT_TYPE_FILL_BOUNDS: {
                        final float scaleX = (height * videoAspectRatio) / width;
                        mMatrix.setScale(scaleX, 1, width / 2, height / 2);
                        break;
                    }
                    default: {
                        Assert.ASSERT();
                        break;
                    }
                }
            }
        }
        setTransform(mMatrix);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = ViewUtils.getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = ViewUtils.getDefaultSize(mVideoHeight, heightMeasureSpec);
        // The aspect-preserving logic runs only with known video dimensions. Example: width
        // EXACTLY 1080, height UNSPECIFIED, video 1920x1080 gives height 1080*1080/1920 = 607 in
        // integer math.
        if ((mVideoWidth > 0) && (mVideoHeight > 0)) {
            final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            if ((widthSpecMode == MeasureSpec.EXACTLY) && (heightSpecMode == MeasureSpec.EXACTLY)) {
                width = widthSpecSize;
                height = heightSpecSize;
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                width = widthSpecSize;
                height = width * mVideoHeight / mVideoWidth;
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                height = heightSpecSize;
                width = height * mVideoWidth / mVideoHeight;
            } else {
                width = mVideoWidth;
                height = mVideoHeight;
            }
            // AT_MOST limits are enforced after the first pass. Example: width AT_MOST 800, height
            // UNSPECIFIED, video 1920x1080 starts at 1920x1080, then clamps to 800 wide and
            // 800*1080/1920 = 450 high.
            if ((widthSpecMode == MeasureSpec.AT_MOST) && (width > widthSpecSize)) {
                width = widthSpecSize;
                if (heightSpecMode != MeasureSpec.EXACTLY) {
                    height = width * mVideoHeight / mVideoWidth;
                }
            }
            if ((heightSpecMode == MeasureSpec.AT_MOST) && (height > heightSpecSize)) {
                height = heightSpecSize;
                if (widthSpecMode != MeasureSpec.EXACTLY) {
                    width = height * mVideoWidth / mVideoHeight;
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The matrix depends on the view's current size, so it must be recomputed whenever the
        // size changes.
        applyLayoutType();
    }

    /**
     * Clears the surface by filling it with transparent black
     */
    private void clearSurface() {
        // A temporary GL context is bound to the texture, cleared to all-zero color, swapped to
        // present the cleared frame, then torn down. Nothing happens when no texture exists.
        if (mSurfaceTexture != null) {
            final OpenGlCore openGlCore = new OpenGlCore();
            openGlCore.initialize(new OpenGlDefaultConfigChooser(), OpenGlVersion.OpenGLES20);
            openGlCore.setSurfaceTexture(mSurfaceTexture, false);
            openGlCore.bind();
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            openGlCore.swapBuffers();
            openGlCore.unbind();
            openGlCore.destroy();
            invalidate();
        }
    }

    /**
     * Saved instance state
     */
    protected static class SavedState extends AbsViewSavedState {
        /**
         * These defaults match the view's own defaults for state that was never written.
         */
        private int mLayoutType = LAYOUT_TYPE_FIT_TO_BOUNDS;
        private boolean mResetSurface = true;
        @SuppressWarnings("unused")
        public SavedState(@NonNull Parcelable superState) {
            super(superState);
        }
        @SuppressWarnings("unused")
        protected SavedState(@NonNull Parcel in, @Nullable ClassLoader loader) {
            super(in, loader);
            // Read order (int, then byte) must match the write order in writeToParcel.
            mLayoutType = in.readInt();
            mResetSurface = in.readByte() != 0;
        }
        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(mLayoutType);
            out.writeByte((byte)(mResetSurface ? 1 : 0));
        }

        @SuppressWarnings("unused")
        public static final Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
            @Override
            public SavedState createFromParcel(@NonNull Parcel in, @Nullable ClassLoader loader) {
                return new SavedState(in, loader);
            }
            @Nullable
            @Override
            @SuppressWarnings("override")
            public SavedState createFromParcel(@NonNull Parcel in) {
                return new SavedState(in, null);
            }
            @Nullable
            @Override
            @SuppressWarnings("unused")
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }


    /**
     * The listener callbacks
     */

    private final SurfaceTextureListener mSurfaceTextureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            mSurfaceTexture = surface;
            // The Surface is created before syncing, because syncMediaPlayerState requires both
            // the texture and the Surface.
            mSurface = new Surface(mSurfaceTexture);
            syncMediaPlayerState();
            setSurfaceDimensions(width, height);
        }
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            setSurfaceDimensions(width, height);
        }
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The fields are cleared first so the sync destroys the player before the old Surface
            // is released. Returning true lets the TextureView release the SurfaceTexture itself.
            final Surface oldSurface = mSurface;
            mSurfaceTexture = null;
            mSurface = null;
            setSurfaceDimensions(0, 0);
            syncMediaPlayerState();
            if (oldSurface != null) {
                oldSurface.release();
            }
            return true;
        }
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    private final MediaPlayer.Listener mMediaPlayerListener = new MediaPlayer.Listener() {
        // Starts false, so the first callback notifies listeners even when the new state equals
        // the previous one.
        private boolean mIsStateSynchronized = false;
        @Override
        public void onStateChanged(@NonNull MediaPlayer player, @NonNull MediaPlayer.State state, @NonNull MediaPlayer.State previousState) {
            // Video size is read only in playing or paused states; otherwise it is zeroed only
            // when reset is on, keeping the last aspect ratio when it is off.
            if ((state.getState() == MediaPlayer.State.STATE_PLAYING) || (state.getState() == MediaPlayer.State.STATE_PAUSED)) {
                setVideoDimensions(state.getVideoWidth(), state.getVideoHeight());
            } else {
                if (mResetSurface) {
                    setVideoDimensions(0, 0);
                }
            }
            // Listeners are notified only when the state or flags actually changed, apart from the
            // first callback.
            if (!mIsStateSynchronized || (state.getState() != previousState.getState()) || (state.getStateFlags() != previousState.getStateFlags())) {
                mIsStateSynchronized = true;
                // The surface is cleared only on a changed callback that lands in IDLE with reset
                // enabled.
                if ((state.getState() == MediaPlayer.State.STATE_IDLE) && mResetSurface) {
                    clearSurface();
                }
                for (WeakReference<Listener> listenerRef : mListeners) {
                    Listener listener = listenerRef.get();
                    if (listener != null) {
                        // Listeners receive the view's mapped state and flags, not the raw player
                        // state.
                        listener.onStateChanged(MediaPlayerView.this, MediaPlayerView.this.getState(), MediaPlayerView.this.getStateFlags());
                    }
                }
            }
        }
        // Metadata and illegal-state callbacks are accepted but ignored by this view.
        @Override
        public void onMetadataChanged(@NonNull MediaPlayer player, @NonNull String source) {

        }
        @Override
        public void onIllegalStateError(@NonNull MediaPlayer player) {

        }
    };

}
