/*
 * Wraps the platform android.media.MediaPlayer behind the MediaPlayer base class. init sets a data
 * source and starts an asynchronous prepare, and the platform callbacks registered in the
 * constructor move the base class's state through setState, completeInitialization,
 * onSeekCompleted, handlePlaybackError and destroy. The base class calls the do* methods to pause,
 * resume, seek, change volume or speed and tear down the wrapped player; those that touch the
 * player catch and log exceptions, so a platform failure becomes a false return or a log line
 * instead of a throw. Seek completion is reported through a Runnable posted with a delay on
 * mHandler, which new seeks and teardown cancel.
 */
package com.telvovia.commonlib.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.Assert;

public class DefaultMediaPlayer extends MediaPlayer {

    /**
     * One platform player per instance, created with the object and released in doDestroy; the
     * field is final, so a released player is never replaced.
     */
    private final android.media.MediaPlayer mMediaPlayer = new android.media.MediaPlayer();

    /**
     * Java runs all field initializers, including the listener fields declared further down,
     * before this body, so none of the listeners passed here is null, and callbacks caused by
     * init's prepareAsync reach this instance.
     */
    public DefaultMediaPlayer() {
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
    }

    /*********************************************  Initialization  **********************************************/

    @Override
    public void init(final Context context, final Uri uri, final PlaybackParams params, final int uriType) {
        // Only an idle player can be initialized; from any other state init reports an
        // illegal-state error and leaves the platform player untouched.
        if (mState.getState() == PlayerState.STATE_IDLE) {
            mUri = uri;
            // A null params is replaced by the defaults of an empty builder, so the getters used
            // below always have values.
            mPlaybackParams.assign(params != null ? params : new PlaybackParams.Builder().build());
            // Flag 1 marks the stream as seekable
            setState(PlayerState.STATE_INITIALIZING, mPlaybackParams.isSeekAllowed() ? PlayerState.STATE_FLAG_SEEKABLE : 0);
            // The state is already initializing when the argument checks run, so a null context or
            // uri goes through handlePlaybackError instead of being thrown to the caller.
            try {
                if (context == null) {
                    throw new IllegalArgumentException("Context is null");
                } else if (uri == null) {
                    throw new IllegalArgumentException("URI is null");
                }

                // URI_TYPE_DEFAULT hands the URI as a string to the path/URL overload,
                // URI_TYPE_CONTENT uses the Context overload, which can resolve content URIs, and
                // any other value fails like a bad argument.
                switch (uriType) {
                    case URI_TYPE_DEFAULT:
                        mMediaPlayer.setDataSource(uri.toString());
                        break;

                    case URI_TYPE_CONTENT:
                        mMediaPlayer.setDataSource(context, uri);
                        break;

                    default:
                        throw new IllegalArgumentException("Invalid type of URI: " + uriType);
                }
                mMediaPlayer.setLooping(mPlaybackParams.isLooped());
                mMediaPlayer.setSurface(mPlaybackParams.getSurface());
                // From API 26 the stream type is passed as a legacy type inside AudioAttributes,
                // because setAudioStreamType is deprecated there; older releases call
                // setAudioStreamType directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mMediaPlayer.setAudioAttributes(
                            new android.media.AudioAttributes.Builder()
                                    .setLegacyStreamType(mPlaybackParams.getAudioStreamType())
                                    .build()
                    );

                } else {
                    mMediaPlayer.setAudioStreamType(mPlaybackParams.getAudioStreamType());
                }
                // prepareAsync returns at once; success arrives in mOnPreparedListener and failure
                // in mOnErrorListener, so the state stays initializing until one of them runs.
                mMediaPlayer.prepareAsync();

            } catch (Exception e) {
                // Any exception from the setup above, including the argument checks and platform
                // exceptions from setDataSource, is logged and turned into a playback error.
                LOGGER.e("Failed to play uri: " + mUri, e);
                handlePlaybackError();
            }

        } else {
            handleIllegalStateError(null, null);
        }
    }

    /*********************************************  State  **********************************************/

    @Override
    protected void updateStateExtras(@NonNull final StateImpl state) {
        // These zero defaults are written whenever the player is neither playing nor paused, so
        // extras left from an earlier playing state are cleared.
        int position = 0;
        int duration = 0;
        int videoWidth = 0;
        int videoHeight = 0;
        boolean isVideoAvailable = false;

        if (state.getState() == PlayerState.STATE_PLAYING || state.getState() == PlayerState.STATE_PAUSED) {
            // Each getter has its own try block, so one failing value stays 0 while the others are
            // still filled; negative results clamp to 0, e.g. a duration of -1 (none available)
            // becomes 0.
            try {
                position = Math.max(0, mMediaPlayer.getCurrentPosition());
            } catch (Exception e) {
                LOGGER.e("Failed to get position", e);
            }

            try {
                duration = Math.max(0, mMediaPlayer.getDuration());
            } catch (Exception e) {
                LOGGER.e("Failed to get duration", e);
            }

            try {
                videoWidth = Math.max(0, mMediaPlayer.getVideoWidth());
            } catch (Exception e) {
                LOGGER.e("Failed to get video width", e);
            }

            try {
                videoHeight = Math.max(0, mMediaPlayer.getVideoHeight());
            } catch (Exception e) {
                LOGGER.e("Failed to get video height", e);
            }

            // Video counts as available as soon as any track reports the video type; the loop
            // stops at the first match, and an audio-only source leaves the flag false.
            try {
                for (android.media.MediaPlayer.TrackInfo info : mMediaPlayer.getTrackInfo()) {
                    if (info.getTrackType() == android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                        isVideoAvailable = true;
                        break;
                    }
                }
            } catch (Exception e) {
                LOGGER.e("Failed to get video info", e);
            }
        }

        state.setPosition(position);
        state.setDuration(duration);
        state.setVideoWidth(videoWidth);
        state.setVideoHeight(videoHeight);
        state.setVideoAvailable(isVideoAvailable);
    }

    @Override
    protected boolean isPlaying() {
        try {
            // Any exception counts as not playing.
            return mMediaPlayer.isPlaying();
        } catch (Exception ignore) {
            LOGGER.e("Failed to pause", ignore);
        }
        return false;
    }

    @Override
    protected boolean doPause() {
        try {
            // true only means the platform call returned without throwing.
            mMediaPlayer.pause();
            return true;
        } catch (Exception ignore) {
            LOGGER.e("Failed to pause", ignore);
        }
        return false;
    }

    @Override
    protected boolean doResume() {
        try {
            mMediaPlayer.start();
            return true;
        } catch (Exception ignore) {
            LOGGER.e("Failed to resume", ignore);
        }
        return false;
    }

    @Override
    protected boolean doSeekTo(final int position) {
        try {
            // The target is raised to at least 1, capped at the duration and floored at 0: 0
            // becomes 1, 90000 with a 60000 duration becomes 60000, and with a duration of -1 the
            // cap gives -1 and the floor gives 0.
            mMediaPlayer.seekTo(Math.max(Math.min(Math.max(position, 1), mMediaPlayer.getDuration()), 0));
            // Cancels a completion report still pending from an earlier seek, so only the newest
            // seek's completion is reported.
            mHandler.removeCallbacks(mOnSeekCompleteRunnable);
            return true;
        } catch (Exception ignore) {
            LOGGER.e("Failed to seek to position", ignore);
        }
        return false;
    }

    @Override
    protected void doDestroy() {
        try {
            // stop is skipped while idle or initializing, where the platform player has not
            // finished preparing.
            if (mState.getState() != PlayerState.STATE_IDLE && mState.getState() != PlayerState.STATE_INITIALIZING) {
                mMediaPlayer.stop();
            }
        } catch (Exception e) {
            LOGGER.e("Failed to stop", e);
        }

        // Separate try blocks keep the order stop, reset, release going even when an earlier step
        // throws.
        try {
            mMediaPlayer.reset();
        } catch (Exception e) {
            LOGGER.e("Failed to reset", e);
        }

        try {
            mMediaPlayer.release();
        } catch (Exception e) {
            LOGGER.e("Failed to release", e);
        }

        // Removing the Runnable keeps a seek completion from being reported after teardown.
        mHandler.removeCallbacks(mOnSeekCompleteRunnable);
    }

    @Override
    protected void doSetVolume(final float value) {
        try {
            // The same gain is applied to the left and right channels.
            mMediaPlayer.setVolume(value, value);
        } catch (Exception e) {
            LOGGER.e("Failed to set volume", e);
        }
    }

    @Override
    protected void doSetSpeed(final float value) {
        try {
            // setPlaybackParams exists only from API 23; on older releases the speed request is
            // ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mMediaPlayer.setPlaybackParams(new android.media.PlaybackParams().setSpeed(value));
                // Pausing again after the speed change keeps a player that the base class holds as
                // paused paused in the platform player as well.
                if (mState.getState() == PlayerState.STATE_PAUSED) {
                    mMediaPlayer.pause();
                }
            }
        } catch (Exception e) {
            LOGGER.e("Failed to set volume", e);
        }
    }

    @Override
    protected boolean doSetSmartSpeed(final boolean value) {
        // Smart speed is not supported by the platform player, so this always reports failure.
        return false;
    }

    @Override
    public void setVideoSurface(final Surface surface) {
        // Replaces the output surface directly, independent of the surface given to init in the
        // params.
        mMediaPlayer.setSurface(surface);
    }

    /*********************************************  Listeners  **********************************************/

    private final Runnable mOnSeekCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on mHandler after SEEK_COMPLETE_EVENT_DELAY and hands the completion to the
            // base class.
            onSeekCompleted();
        }
    };

    private final android.media.MediaPlayer.OnPreparedListener mOnPreparedListener = new android.media.MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final android.media.MediaPlayer mp) {
            // The prepared callback is handled only when Assert.ASSERT returns true for the
            // initializing-state check.
            if (Assert.ASSERT(mState.getState() == PlayerState.STATE_INITIALIZING)) {
                // A negative initial position counts as 0, which skips the seek; with
                // mInitialPosition 5000 a seek to 5000 starts and initialization is left to the
                // seek-completion path.
                final int seekTo = Math.max(mInitialPosition, 0);
                if (seekTo > 0  && doSeekTo(seekTo)) {
                    // Flag 4 marks a pending seek to the initial position
                    setState(mState.getState(), mState.getStateFlags() | PlayerState.STATE_FLAG_SEEKING);

                } else {
                    // Reached when no initial seek is needed or the seek could not be started.
                    completeInitialization();
                }
            }
        }
    };

    private final android.media.MediaPlayer.OnInfoListener mOnInfoListener = new android.media.MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(final android.media.MediaPlayer mp, final int what, final int extra) {
            switch (what) {
                case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (mState.getState() == PlayerState.STATE_INITIALIZING
                            || mState.getState() == PlayerState.STATE_PLAYING
                            || mState.getState() == PlayerState.STATE_PAUSED) {
                        // Buffering start and end only toggle the flag in initializing, playing or
                        // paused state; other states ignore them.
                        setState(mState.getState(), mState.getStateFlags() | PlayerState.STATE_FLAG_BUFFERING);
                    }
                    break;

                case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (mState.getState() == PlayerState.STATE_INITIALIZING
                            || mState.getState() == PlayerState.STATE_PLAYING
                            || mState.getState() == PlayerState.STATE_PAUSED) {
                        setState(mState.getState(), mState.getStateFlags() & ~PlayerState.STATE_FLAG_BUFFERING);
                    }
                    break;

                case android.media.MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    // A not-seekable stream clears both the seekable flag and any pending initial
                    // seek, whatever the current state.
                    setState(mState.getState(), mState.getStateFlags() &
                            ~PlayerState.STATE_FLAG_SEEKABLE &
                            ~PlayerState.STATE_FLAG_SEEKING
                    );
                    break;

                case android.media.MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    updateStateExtras();
                    break;

            }
            // Returning false leaves the info events marked as not handled.
            return false;
        }
    };

    private final android.media.MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new android.media.MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(final android.media.MediaPlayer mediaPlayer, final int width, final int height) {
            // The width and height arguments are ignored; updateStateExtras reads them again from
            // the player.
            updateStateExtras();
        }
    };

    private final android.media.MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new android.media.MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(final android.media.MediaPlayer mp) {
            mHandler.removeCallbacks(mOnSeekCompleteRunnable);
            // Each completion restarts the delay, so several completions close together produce a
            // single report.
            mHandler.postDelayed(mOnSeekCompleteRunnable, SEEK_COMPLETE_EVENT_DELAY);
        }
    };

    private final android.media.MediaPlayer.OnErrorListener mOnErrorListener = new android.media.MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(final android.media.MediaPlayer mp, final int what, final int extra) {
            LOGGER.e("Error: " + what + ", extra: " + extra);
            handlePlaybackError();
            // Returning true marks the error as handled, so the platform player does not follow it
            // with an OnCompletionListener call.
            return true;
        }
    };

    private final android.media.MediaPlayer.OnCompletionListener mOnCompletionListener = new android.media.MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(final android.media.MediaPlayer mp) {
            // A looping player keeps running; any other player is destroyed with the complete
            // flag.
            if (!mp.isLooping()) {
                destroy(PlayerState.STATE_FLAG_COMPLETE);
            }
        }
    };
}
