/*
 * Plays a raw PCM recording through an AudioTrack in streaming mode, starting mOffset milliseconds
 * into the audio that follows the 1024-byte header. doExecute reads chunks the size of the track's
 * minimum buffer and writes them to the track until end of file or cancellation. After each write
 * it records the position in ms in mProgress. Another thread may call setVolume and getProgress
 * while the job runs, and mLock guards the volume flag and mProgress shared with the playback
 * loop.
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

public class PlayAudioRecordingJob extends AsyncJob<Void, Void> {

    private static final Log.Logger LOGGER = new Log.Logger(PlayAudioRecordingJob.class);

    private final Object mLock = new Object();
    private final AudioRecording mAudioRecording;
    private final long mOffset;
    private final PositionProgress mProgress = new PositionProgress();
    private float mVolume = 1;
    /**
     * Cleared by setVolume and set by the playback loop once AudioTrack.setVolume succeeds, so a
     * new volume is retried on each chunk until it takes effect.
     */
    private boolean mIsVolumeApplied = false;

    public PlayAudioRecordingJob(AudioRecording audioRecording, long offset) {
        mAudioRecording = audioRecording;
        mOffset = offset;

        // Reporting the start offset as a fixed position means getProgress is meaningful before
        // playback begins.
        mProgress.update(PositionProgress.TYPE_FIXED, mOffset);
    }

    public AudioRecording getAudioRecording() {
        return mAudioRecording;
    }

    public long getOffset() {
        return mOffset;
    }

    public void setVolume(float volume) {
        synchronized (mLock) {
            // Only a volume that differs per CommonUtils.floatEquals marks the volume as needing
            // to be applied again.
            if (!CommonUtils.floatEquals(mVolume, volume, Float.NaN)) {
                mVolume = volume;
                mIsVolumeApplied = false;
            }
        }
    }

    public float getVolume() {
        return mVolume;
    }

    /**
     * Returns a copy made under the lock, so the caller sees a consistent type, position and time.
     */
    public PositionProgress getProgress() {
        synchronized (mLock) {
            return mProgress.duplicate();
        }
    }

    @Override
    protected @NonNull
    Void doExecute(@Nullable AsyncTask<?, ?> asyncTask, @Nullable ProgressHandler<Void> progressHandler) throws Exception {
        final File file = (mAudioRecording != null ? mAudioRecording.getFile() : null);
        final AudioRecordingConfig config = (mAudioRecording != null ? mAudioRecording.getConfig() : null);
        if (file == null || !file.exists() || config == null || !config.isValid()) {
            throw new RecorderException(1,
                    "Either input file or recording configuration is invalid");
        }
        final int sampleRateInHz = config.getSampleRate();
        final int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        final int audioFormat = config.getBytesPerChannel() == 1 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        final int minBufferSize = AudioTrack.getMinBufferSize(config.getSampleRate(), channelConfig, audioFormat);
        // Converts the millisecond offset to a byte offset. For example, 1500 ms at 32 bytes/ms is
        // 48,000 bytes, so reading starts at 1024 + 48,000 = 49,024.
        long playingPosition = mOffset * config.getBytesPerMs();
        // getMinBufferSize reports errors as non-positive values, and that case is rejected with
        // code 2.
        if (minBufferSize <= 0) {
            throw new RecorderException(2, config.toString());
        }
        AudioTrack audioTrack = null;
        final byte[] buffer = new byte[minBufferSize];
        RandomAccessFile recfile = null;
        InputStream istream = null;
        try {
            int bytesCount = 0;
            try {
                recfile = new RandomAccessFile(file, "r");
                istream = Channels.newInputStream(recfile.getChannel());
                // Skip the recording header
                recfile.seek(1024L + playingPosition);
            } catch (Exception e) {
                throw new RecorderException(5, e.getMessage());
            }
            try {
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig, audioFormat, minBufferSize, AudioTrack.MODE_STREAM);
                audioTrack.play();
            } catch (Exception e) {
                throw new RecorderException(2, e.getMessage());
            }
            while (true) {
                if (isCanceled()) {
                    break;
                }
                // AudioTrack.setVolume exists only from API level 21, so on older devices the
                // track plays at its default level.
                if (Build.VERSION.SDK_INT >= 21) {
                    synchronized (mLock) {
                        if (!mIsVolumeApplied) {
                            try {
                                mIsVolumeApplied = (audioTrack.setVolume(mVolume) == AudioTrack.SUCCESS);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                try {
                    bytesCount = istream.read(buffer, 0, buffer.length);
                } catch (Exception e) {
                    throw new RecorderException(5, e.getMessage());
                }
                // A zero-byte read simply loops again. Only -1 (end of file) ends playback.
                if (bytesCount > 0) {
                    try {
                        int bytesWritten = audioTrack.write(buffer, 0, bytesCount);
                        if (bytesWritten < 0) {
                            throw new IOException("Audio player error: " + bytesCount);
                        }
                    } catch (Exception e) {
                        throw new RecorderException(7, e.getMessage());
                    }
                    playingPosition += bytesCount;
                    synchronized (mLock) {
                        // The position in ms is bytes played over bytes per ms. Continuing the
                        // example, 49,280 bytes / 32 = 1540 ms.
                        mProgress.update(PositionProgress.TYPE_CONTINUOUS, playingPosition / config.getBytesPerMs());
                    }
                } else if (bytesCount == -1) {
                    break;
                }
            }
        } catch (RecorderException e) {
            throw e;
        } catch (Exception e) {
            // Errors without a RecorderException code are reported as code 0.
            throw new RecorderException(0, e.getMessage());
        } finally {
            if (istream != null) {
                try {
                    istream.close();
                } catch (Exception e) {
                }
            }
            if (recfile != null) {
                try {
                    recfile.close();
                } catch (Exception e) {
                }
            }
            synchronized (mLock) {
                // Playback ends with a fixed position at the last byte written, whether it
                // finished, was canceled or failed.
                mProgress.update(PositionProgress.TYPE_FIXED, playingPosition / config.getBytesPerMs());
            }
            if (audioTrack != null) {
                try {
                    audioTrack.stop();
                } catch (Exception e) {
                    LOGGER.e("Failed to stop audio track", e);
                }
                try {
                    audioTrack.release();
                } catch (Exception e) {
                    LOGGER.e("Failed to release audio track", e);
                }
            }
        }
        return null;
    }
}
