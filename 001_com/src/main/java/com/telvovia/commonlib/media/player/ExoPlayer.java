/*
 * Wraps the ExoPlayer library behind the MediaPlayer base class, in step with the platform-backed
 * player. init builds a progressive media source over a file or HTTP data source and calls
 * prepare, and one Player.Listener added in the constructor moves the base class's state through
 * setState, completeInitialization, onSeekCompleted, handlePlaybackError and destroy. States and
 * flags are written here as integers, and the inline comments give the flag meanings. Pause and
 * resume toggle play-when-ready instead of stopping the player, and a seek to the initial position
 * counts as done when the player reports ready while flag 4 is set. Each do* method catches and
 * logs exceptions.
 */
package com.telvovia.commonlib.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.veldevex.bullhorn.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.TracksInfo;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

public class ExoPlayer extends MediaPlayer {

    /**
     * Built once in the constructor and released in doDestroy; the field is final, so a released
     * player is never replaced.
     */
    private final com.google.android.exoplayer2.ExoPlayer mExoPlayer;

    public ExoPlayer(final Context context) {

        // Keeps between 120000 and 120000 ms buffered, needs 1000 ms to start playing and 5000 ms
        // to resume after a rebuffer; with the byte target unset and time not prioritized, a size
        // limit worked out from the selected tracks can stop buffering before two minutes.
        final LoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                .setBufferDurationsMs(
                        120000,
                        120000,
                        1000,
                        5000
                )
                .setTargetBufferBytes(C.LENGTH_UNSET)
                .setPrioritizeTimeOverSizeThresholds(false)
                .build();

        mExoPlayer = new com.google.android.exoplayer2.ExoPlayer.Builder(context).setLoadControl(loadControl).build();
        // The listener is added once here and stays attached for the player's whole life.
        mExoPlayer.addListener(mPlayerListener);
    }

    /*********************************************  Initialization  **********************************************/

    @Override
    public void init(final Context context, final Uri uri, final PlaybackParams params, final int uriType) {
        // Only state 0 can be initialized; any other state reports an illegal-state error and
        // leaves the player untouched.
        if (mState.getState() == 0) {
            mUri = uri;
            mPlaybackParams.assign(params != null ? params : new PlaybackParams.Builder().build());
            // Flag 1 marks the stream as seekable
            setState(1, mPlaybackParams.isSeekAllowed() ? 1 : 0);
            // The argument checks run after the state change, so a null context or uri goes
            // through handlePlaybackError instead of being thrown.
            try {
                if (context == null) {
                    throw new IllegalArgumentException("Context is null");
                } else if (uri == null) {
                    throw new IllegalArgumentException("URI is null");
                }

                // The user agent is built from the app name resource and is used only by the HTTP
                // factory.
                final String userAgent = Util.getUserAgent(context, context.getString(R.string.app_name));
                final DataSource.Factory dataSourceFactory;
                // The scheme check ignores case, so "FILE" also uses FileDataSource; any other
                // scheme, or none, goes through the HTTP factory.
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    dataSourceFactory = new FileDataSource.Factory();
                } else {
                    // Cross-protocol redirects are followed, e.g. an http URL that redirects to
                    // https.
                    dataSourceFactory = new DefaultHttpDataSource.Factory()
                            .setUserAgent(userAgent)
                            .setAllowCrossProtocolRedirects( true );
                }

                final MediaItem mediaItem = new MediaItem.Builder().setUri(uri).build();

                // The repeat mode set here is what onPlaybackStateChanged checks to decide whether
                // the end of the stream completes playback.
                mExoPlayer.setRepeatMode(mPlaybackParams.isLooped() ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
                mExoPlayer.setVideoSurface(mPlaybackParams.getSurface());
                // false means the player does not manage audio focus itself.
                mExoPlayer.setAudioAttributes(
                        new com.google.android.exoplayer2.audio.AudioAttributes.Builder()
                                .setContentType(mPlaybackParams.getContentType())
                                .build(),
                        false
                );
                // The URI is always treated as a single progressive stream, whatever its format.
                mExoPlayer.setMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem));
                // prepare runs asynchronously; readiness arrives as STATE_READY in
                // onPlaybackStateChanged.
                mExoPlayer.prepare();

            } catch (Exception e) {
                // Any exception from the setup above, including the argument checks, is logged and
                // turned into a playback error.
                LOGGER.e("Failed to play uri: " + mUri, e);
                handlePlaybackError();
            }
        } else {
            handleIllegalStateError(null, null);
        }
    }

    /*********************************************  State  **********************************************/

    @Override
    protected void updateStateExtras(final @NonNull StateImpl state) {
        // These zero defaults are written whenever the state is not 2, 3 or 4, so extras left from
        // earlier are cleared.
        int position = 0;
        int duration = 0;
        int videoWidth = 0;
        int videoHeight = 0;
        boolean isVideoAvailable = false;

        if (state.getState() == 2
                || state.getState() == 3
                || state.getState() == 4) {
            try {
                // Each getter has its own try block, so one failure leaves only that value at 0;
                // the long position in milliseconds is cast to int before clamping.
                position = Math.max(0, (int)mExoPlayer.getCurrentPosition());
            } catch (Exception e) {
                LOGGER.e("Failed to get position", e);
            }

            try {
                // An unknown duration is C.TIME_UNSET, a large negative long, which the clamp
                // turns into 0 before the cast.
                duration = (int)Math.max(0, mExoPlayer.getDuration());
            } catch (Exception e) {
                LOGGER.e("Failed to get duration", e);
            }

            try {
                // The video format is null until a video track is selected, and its width and
                // height may be Format.NO_VALUE (-1), which clamps to 0.
                if (mExoPlayer.getVideoFormat() != null) {
                    videoWidth = Math.max(0, mExoPlayer.getVideoFormat().width);
                }
            } catch (Exception e) {
                LOGGER.e("Failed to get video width", e);
            }

            try {
                if (mExoPlayer.getVideoFormat() != null) {
                    videoHeight = Math.max(0, mExoPlayer.getVideoFormat().height);
                }
            } catch (Exception e) {
                LOGGER.e("Failed to get video height", e);
            }

            // A format counts as video when its MIME type contains "video", e.g. "video/avc"; the
            // break leaves only the inner loop, and later groups cannot reset the flag.
            try {
                final TracksInfo trackInfo = mExoPlayer.getCurrentTracksInfo();
                for (TracksInfo.TrackGroupInfo groupInfo : trackInfo.getTrackGroupInfos()) {
                    TrackGroup group = groupInfo.getTrackGroup();
                    for (int i = 0; i < group.length; ++i) {
                        Format format = group.getFormat(i);
                        if (format.sampleMimeType != null && format.sampleMimeType.contains("video")) {
                            isVideoAvailable = true;
                            break;
                        }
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
            // Reports the play-when-ready intent, so it stays true while the player is buffering.
            return mExoPlayer.getPlayWhenReady();
        } catch (Exception ignore) {
            LOGGER.e("Failed to pause", ignore);
        }
        return false;
    }

    @Override
    protected boolean doPause() {
        try {
            // Pausing this way keeps the player prepared and at its position.
            mExoPlayer.setPlayWhenReady(false);
            return true;
        } catch (Exception ignore) {
            LOGGER.e("Failed to pause", ignore);
        }
        return false;
    }

    @Override
    protected boolean doResume() {
        try {
            mExoPlayer.setPlayWhenReady(true);
            return true;
        } catch (Exception ignore) {
            LOGGER.e("Failed to resume", ignore);
        }
        return false;
    }

    @Override
    protected boolean doSeekTo(final int position) {
        try {
            // Same clamping as the platform player, with a long duration: 0 becomes 1, and an
            // unknown duration (C.TIME_UNSET) makes the cap negative and the floor 0.
            mExoPlayer.seekTo(Math.max(Math.min(Math.max(position, 1), mExoPlayer.getDuration()), 0));
            return true;
        } catch (Exception ignore) {
            LOGGER.e("Failed to seek to position", ignore);
        }
        return false;
    }

    @Override
    protected void doDestroy() {
        try {
            // stop is skipped in states 0 and 1; release below runs regardless in its own try
            // block.
            if (mState.getState() != 0 && mState.getState() != 1) {
                mExoPlayer.stop();
            }
        } catch (Exception e) {
            LOGGER.e("Failed to stop", e);
        }

        try {
            mExoPlayer.release();
        } catch (Exception e) {
            LOGGER.e("Failed to release", e);
        }
    }

    @Override
    protected void doSetVolume(final float value) {
        try {
            // ExoPlayer takes a single gain for all channels.
            mExoPlayer.setVolume(value);
        } catch (Exception e) {
            LOGGER.e("Failed to set volume", e);
        }
    }

    @Override
    protected void doSetSpeed(final float value) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only the speed changes and the current pitch is kept, e.g. speed 1.5 with pitch
                // 1.0.
                final PlaybackParameters oldPlaybackParameters = mExoPlayer.getPlaybackParameters();
                final PlaybackParameters newPlaybackParameters = new PlaybackParameters(value, oldPlaybackParameters.pitch);
                mExoPlayer.setPlaybackParameters(newPlaybackParameters);
                // In state 3 play-when-ready is cleared after the change.
                if (mState.getState() == 3) {
                    mExoPlayer.setPlayWhenReady(false);
                }
            }
        } catch (Exception e) {
            LOGGER.e("Failed to set speed", e);
        }
    }

    @Override
    protected boolean doSetSmartSpeed(final boolean value) {
        try {
            // Smart speed maps to ExoPlayer's skipping of silent audio.
            mExoPlayer.setSkipSilenceEnabled(value);
            return true;
        } catch (Exception e) {
            LOGGER.e("Failed to set smart speed", e);
        }
        return false;
    }

    @Override
    public void setVideoSurface(final Surface surface) {
        // Replaces the output surface directly, independent of the surface given to init.
        mExoPlayer.setVideoSurface(surface);
    }

    /**********************************************  Listeners  **********************************************/

    private final Player.Listener mPlayerListener = new Player.Listener() {

        @Override
        public void onTracksInfoChanged(final TracksInfo tracksInfo) {
            // Track or video size changes re-read all extras from the player.
            updateStateExtras();
        }

        @Override
        public void onVideoSizeChanged(final VideoSize videoSize) {
            updateStateExtras();
        }

        @Override
        public void onPlayerError( PlaybackException e) {
            LOGGER.e("Error: " + e.toString());
            // Every player error goes through handlePlaybackError.
            handlePlaybackError();
        }

        @Override
        public void onPlaybackStateChanged(final int state) {
            // With repeat mode off the end of the stream destroys the player with flag 8; a looped
            // stream is not destroyed here.
            if (state == Player.STATE_ENDED && mExoPlayer.getRepeatMode() == Player.REPEAT_MODE_OFF) {
                destroy(8);

            } else if (state == Player.STATE_READY) {

                // Flag 4 marks a pending seek to the initial position
                if ((mState.getStateFlags() & 4) != 0) {
                    // This listener has no seek callback, so becoming ready again while the
                    // initial seek is pending stands in for its completion.
                    onSeekCompleted();

                } else if (mState.getState() == 1) {

                    // A negative initial position counts as 0 and skips the seek; with 5000 the
                    // seek starts, flag 4 is set and the next ready state finishes it above.
                    final int seekTo = Math.max(mInitialPosition, 0);
                    if (seekTo > 0 && doSeekTo(seekTo)) {
                        setState(mState.getState(), mState.getStateFlags() | 4);

                    } else {
                        // Reached when no initial seek is needed or the seek could not be started.
                        completeInitialization();
                    }
                }
            }
        }
    };

}
