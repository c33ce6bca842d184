/*
 * Plays a raw PCM recording through a streaming AudioTrack, starting at a given millisecond
 * offset, as an async job that can be canceled. doExecute checks the recording and seeks past the
 * fixed-length header plus the offset. It then loops, reading buffer-sized chunks and writing them
 * to the track until end of stream or cancellation. Other threads change the volume with setVolume
 * and read the position with getProgress; both go through mLock, and the loop applies a pending
 * volume at the start of each pass.
 */
package com.telvovia.commonlib.media.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

/**
 * Neither progress nor result carries data; the position is exposed only through getProgress.
 */
public class PlayAudioRecordingJob extends AsyncJob<Void, Void> {

    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////

    private static final Log.Logger LOGGER = new Log.Logger(PlayAudioRecordingJob.class);

    ///////////////////////////////////////////////////////////////////////////
    // Data members
    ///////////////////////////////////////////////////////////////////////////

    @NonNull
    private final AudioRecording mAudioRecording;
    /**
     * Start position in milliseconds; multiplying it by the bytes-per-ms rate gives the byte
     * offset after the header.
     */
    private final long           mOffset;
    private final Object         mLock                = new Object();
    /**
     * Position in milliseconds, reported as fixed when not playing and as continuous while the
     * loop runs; guarded by mLock.
     */
    private final PositionProgress mProgress = new PositionProgress();

    private float   mVolume          = 1.0f;
    /**
     * False means mVolume has not yet reached the AudioTrack; the playback loop retries until
     * setVolume on the track succeeds.
     */
    private boolean mIsVolumeApplied = false;

    ///////////////////////////////////////////////////////////////////////////
    // "Structors"
    ///////////////////////////////////////////////////////////////////////////

    public PlayAudioRecordingJob(@NonNull AudioRecording audioRecording, long offset) {
        mAudioRecording = audioRecording;
        mOffset = offset;
        // Before playback starts, progress reports the offset as a fixed position.
        mProgress.update(PositionProgress.TYPE_FIXED, mOffset);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////

    @NonNull
    public AudioRecording getAudioRecording() {
        return mAudioRecording;
    }

    public long getOffset() {
        return mOffset;
    }

    public void setVolume(float volume) {
        synchronized (mLock) {
            // An unchanged volume keeps the applied flag, so the track is not set again.
            if (!CommonUtils.floatEquals(mVolume, volume, Float.NaN)) {
                mVolume = volume;
                mIsVolumeApplied = false;
            }
        }
    }

    public float getVolume() {
        return mVolume;
    }

    @NonNull
    public PositionProgress getProgress() {
        synchronized (mLock) {
            // The copy is taken under the lock so callers get a consistent snapshot while the loop
            // updates it.
            return mProgress.duplicate();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // AsyncJob
    ///////////////////////////////////////////////////////////////////////////

    @NonNull
    @Override
    protected Void doExecute(@Nullable AsyncTask<?, ?> asyncTask, @Nullable ProgressHandler<Void> progressHandler) throws Exception {
        // A missing file or a missing or invalid config fails with CODE_ILLEGAL_ARGUMENT before
        // any device is opened.
        final File file = mAudioRecording != null ? mAudioRecording.getFile() : null;
        final AudioRecordingConfig config = mAudioRecording != null ? mAudioRecording.getConfig() : null;
        if (file == null || !file.exists() || config == null || !config.isValid()) {
            throw new RecorderException(RecorderException.CODE_ILLEGAL_ARGUMENT, "Either input file or recording configuration is invalid");
        }

        final int sampleRateInHz = config.getSampleRate();
        final int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        // Playback is always mono; 1-byte samples play as 8-bit PCM and anything else as 16-bit.
        final int audioFormat = (config.getBytesPerChannel() == 1) ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;

        // The track and the read buffer both use the platform minimum size. A zero or negative
        // value is an AudioTrack error code and is reported with the config text.
        int bufferSize = AudioTrack.getMinBufferSize(config.getSampleRate(), channelConfig, audioFormat);
        if (bufferSize <= 0) {
            throw new RecorderException(RecorderException.CODE_AUDIO_DEVICE_NOT_READY,
                    config.toString());
        }

        final byte[] buf = new byte[bufferSize];
        AudioTrack audioTrack = null;

        RandomAccessFile recFile = null;
        InputStream istream = null;

        // Byte position of playback past the header; a 1,500 ms offset at 32 bytes per ms gives
        // 48,000.
        long playingPosition = mOffset * config.getBytesPerMs();

        try {
            int bytesCount = 0;

            try {
                recFile = new RandomAccessFile(file, "r");
                istream = Channels.newInputStream(recFile.getChannel());
                // Skip the recording header
                recFile.seek(AudioRecordingHeader.HEADER_FIXED_LENGTH + playingPosition);
            } catch (Exception error) {
                throw new RecorderException(RecorderException.CODE_FILE_IO_ERROR, error.getMessage());
            }

            try {
                try {
                    audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig,
                            audioFormat, bufferSize, AudioTrack.MODE_STREAM);
                    audioTrack.play();

                } catch (Exception error) {
                    throw new RecorderException(RecorderException.CODE_AUDIO_DEVICE_NOT_READY, error.getMessage());
                }

                // Each pass applies any pending volume, reads one buffer, writes what was read and
                // advances the position; a zero-byte read simply loops again.
                while (!isCanceled()) {

                    // AudioTrack.setVolume exists from API 21, so on older devices the volume is
                    // never applied.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        synchronized (mLock) {
                            if (!mIsVolumeApplied) {
                                try {
                                    // A failed or throwing call leaves the flag false, so the next
                                    // pass tries again.
                                    mIsVolumeApplied = audioTrack.setVolume(mVolume) == AudioTrack.SUCCESS;
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }

                    try {
                        bytesCount = istream.read(buf, 0, buf.length);
                    } catch (Exception error) {
                        throw new RecorderException(RecorderException.CODE_FILE_IO_ERROR, error.getMessage());
                    }

                    if (bytesCount > 0) {
                        // Play
                        try {
                            // Negative returns are AudioTrack error codes and end playback as
                            // CODE_PLAYER_ERROR.
                            int bytesWritten = audioTrack.write(buf, 0, bytesCount);
                            if (bytesWritten < 0) {
                                throw new IOException("Audio player error: " + bytesWritten);
                            }
                        } catch (Exception error) {
                            throw new RecorderException(RecorderException.CODE_PLAYER_ERROR, error.getMessage());
                        }
                        playingPosition += bytesCount;

                        // Progress
                        synchronized (mLock) {
                            // The byte position is converted back to milliseconds; 96,000 bytes at
                            // 32 bytes per ms reports 3,000.
                            mProgress.update(PositionProgress.TYPE_CONTINUOUS
                                    , playingPosition / config.getBytesPerMs());
                        }

                    } else if (bytesCount == -1) {
                        // End of stream ends playback normally.
                        break;
                    }
                }

            } finally {
                try {
                    istream.close();
                } catch (Exception ignored) {
                }
                try {
                    recFile.close();
                } catch (Exception ignored) {
                }
            }
        } catch (RecorderException error) {
            // RecorderException passes through unchanged; anything else becomes CODE_INTERNAL.
            throw error;
        } catch (Exception error) {
            throw new RecorderException(RecorderException.CODE_INTERNAL, error.getMessage());
        } finally {

            synchronized (mLock) {
                // On every exit the position is frozen as fixed at the last successfully written
                // byte, so getProgress shows where playback stopped.
                mProgress.update(PositionProgress.TYPE_FIXED
                        , playingPosition / config.getBytesPerMs());
            }

            try {
                // Stop and release each have their own try, so a failure in one is logged and the
                // other still runs.
                audioTrack.stop();
            } catch (Exception error) {
                LOGGER.e("Failed to stop audio track", error);
            }
            try {
                audioTrack.release();
            } catch (Exception error) {
                LOGGER.e("Failed to release audio track", error);
            }
        }
        return null;
    }
}
