/*
 * Records mono PCM audio into the file of an AudioRecording as a cancellable async job. doExecute
 * checks the input, switches mAudioSource to MIC on the main thread and prepares the file.
 * Preparing checks or writes the header and truncates the data to mOffset. doExecute then calls
 * record until the job is canceled. record appends AudioRecord data after the PCM already in the
 * file and publishes the position under mProgressLock. It returns on cancel or when mAudioSource
 * changes, so the outer loop restarts with the new source; getProgress hands other threads a copy.
 */
package com.telvovia.commonlib.media.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
import com.telvovia.commonlib.async.VoidResult;
import com.telvovia.commonlib.io.SerializableInputStream;
import com.telvovia.commonlib.io.SerializableOutputStream;
import com.telvovia.commonlib.utils.FileUtils;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.Runnables;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.concurrent.atomic.AtomicInteger;

public class WriteAudioRecordingJob extends AsyncJob<Void, VoidResult> {

    private static final Log.Logger LOGGER = new Log.Logger(WriteAudioRecordingJob.class);

    /**
     * In milliseconds: 36,000,000, which fits an int.
     */
    private static final int MAX_RECORDING_DURATION = 10 * 60 * 60 * 1000; // 10 hours
    private static final int FREE_SPACE_CHECK_PERIOD = 1000 * 60; // 1 minute
    /**
     * 52,428,800 bytes.
     */
    private static final int MIN_FREE_SPACE_REQUIRED = 50 * 1024 * 1024; // ~50 MB

    private final AudioRecording mAudioRecording;
    /**
     * A duration: truncateRecording turns it into bytes with durationToBytesCount, and progress is
     * reported in the same units.
     */
    private final long mOffset;
    /**
     * Set on the main thread and read by the worker, hence atomic; record compares it with its own
     * argument, so a change stops the current recorder.
     */
    private final AtomicInteger mAudioSource = new AtomicInteger(MediaRecorder.AudioSource.DEFAULT);
    private final Object mProgressLock = new Object();
    private final PositionProgress mProgress = new PositionProgress();

    public WriteAudioRecordingJob(AudioRecording audioRecording, long offset) {
        mAudioRecording = audioRecording;
        mOffset = offset;
        // Progress starts fixed at the resume point before any audio is read.
        mProgress.update(PositionProgress.TYPE_FIXED, mOffset);
    }

    public AudioRecording getAudioRecording() {
        return mAudioRecording;
    }

    public long getOffset() {
        return mOffset;
    }

    /**
     * Copied under the lock so a caller never sees a progress that record is halfway through
     * updating.
     */
    public PositionProgress getProgress() {
        synchronized (mProgressLock) {
            return new PositionProgress(mProgress);
        }
    }

    @Override
    @NonNull
    protected VoidResult doExecute(@Nullable AsyncTask<?, ?> asyncTask, @Nullable ProgressHandler<Void> progressHandler) throws Exception {

        // Check parameters
        final File file = (mAudioRecording != null) ? mAudioRecording.getFile() : null;
        final AudioRecordingConfig config = (mAudioRecording != null) ? mAudioRecording.getConfig() : null;
        if (file == null || config == null || !config.isValid()) {
            throw new RecorderException(RecorderException.CODE_ILLEGAL_ARGUMENT, "Either input file or recording configuration is invalid");
        }

        // Prepare to the data writing
        new Runnables.Runnable() {
            @Override
            public void run() {
                // The source is set on the main thread while the worker waits for it to finish.
                mAudioSource.set(MediaRecorder.AudioSource.MIC);
            }
        }.runOnMainThreadAndWait();
        prepareRecordingFile(mAudioRecording, mOffset);

        // Process data
        while (!isCanceled()) {
            record(mAudioSource.get());
        }
        return VoidResult.getInstance();
    }

    private void record(int audioSource) throws Exception {

        AudioRecord audioRecord = null;

        // Check parameters
        final File file = (mAudioRecording != null) ? mAudioRecording.getFile() : null;
        final AudioRecordingInfo info = (mAudioRecording != null) ? mAudioRecording.getInfo() : null;
        final AudioRecordingConfig config = (mAudioRecording != null) ? mAudioRecording.getConfig() : null;
        if (file == null || info == null || config == null || !config.isValid()) {
            throw new RecorderException(RecorderException.CODE_ILLEGAL_ARGUMENT, "Either input file or recording configuration is invalid");
        }

        // Configure the audio recorder and its buffers
        final int sampleRate = config.getSampleRate();
        final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        // One byte per channel selects 8-bit PCM; any other value selects 16-bit.
        final int audioFormat = (config.getBytesPerChannel() == 1) ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        // AudioRecord.getMinBufferSize returns a negative error code for unsupported parameters,
        // which the check below turns into CODE_AUDIO_DEVICE_NOT_READY.
        final int bufferSize = AudioRecord.getMinBufferSize(config.getSampleRate(), channelConfig, audioFormat);
        long freeSpaceCheckTime = 0;
        // PCM data starts right after the 1024 bytes long header
        long totalPcmDataWritten = file.length() - AudioRecordingHeader.HEADER_FIXED_LENGTH;

        // Verify buffer size
        if (bufferSize <= 0) {
            throw new RecorderException(RecorderException.CODE_AUDIO_DEVICE_NOT_READY, config.toString());
        }

        try {

            final byte[] buffer = new byte[bufferSize];
            int bytesRead = 0;

            // Open the file for writing
            OutputStream ostream = null;
            RandomAccessFile recFile = null;
            try {
                recFile = new RandomAccessFile(file, "rw");
                ostream = Channels.newOutputStream(recFile.getChannel());
                // Seeking moves the shared channel position, so writes through ostream land after
                // the existing PCM.
                recFile.seek(AudioRecordingHeader.HEADER_FIXED_LENGTH + totalPcmDataWritten);
            } catch (Exception e) {
                throw new RecorderException(RecorderException.CODE_FILE_IO_ERROR, e.getMessage());
            }

            try {

                // Allocate an audio recorder
                try {
                    audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
                    audioRecord.startRecording();
                } catch (Exception e) {
                    throw new RecorderException(RecorderException.CODE_AUDIO_DEVICE_NOT_READY, e.getMessage());
                }

                // Read data
                while (!isCanceled() && mAudioSource.get() == audioSource) {

                    // Calculate maximum recording duration
                    final long maxRecordingDuration = ((info.getMaxDuration() > 0) ? Math.min(info.getMaxDuration(), MAX_RECORDING_DURATION) : MAX_RECORDING_DURATION);

                    // Check duration recorded so far
                    if (mAudioRecording.getLength() > maxRecordingDuration) {
                        throw new RecorderException(RecorderException.CODE_MAX_LENGTH_REACHED, "Recording max length reached");
                    }

                    // Check free space
                    if (freeSpaceCheckTime < SystemClock.elapsedRealtime()) {
                        final long freeSpace = file.getFreeSpace();
                        if (freeSpace > 0 && (freeSpace <= MIN_FREE_SPACE_REQUIRED || freeSpace <= recFile.length() / 3)) {
                            throw new RecorderException(RecorderException.CODE_NOT_ENOUGH_SPACE, "Not enough space on device");
                        }
                        freeSpaceCheckTime = SystemClock.elapsedRealtime() + FREE_SPACE_CHECK_PERIOD;
                    }

                    // Read a portion of data
                    try {
                        // Blocks until data arrives; negative return codes are error codes and
                        // become CODE_RECORDER_ERROR.
                        bytesRead = audioRecord.read(buffer, 0, buffer.length);
                        if (bytesRead < 0) {
                            throw new Exception("Audio recorder error: " + bytesRead);
                        }
                    } catch (Exception e) {
                        throw new RecorderException(RecorderException.CODE_RECORDER_ERROR, e.getMessage());
                    }

                    // Write recorded data to the file
                    if (bytesRead > 0) {
                        try {
                            ostream.write(buffer, 0, bytesRead);
                        } catch (Exception e) {
                            throw new RecorderException(RecorderException.CODE_FILE_IO_ERROR, e.getMessage());
                        }
                        // The count grows only after a successful write, then the chunk goes to
                        // the recording and the progress is updated.
                        totalPcmDataWritten += bytesRead;
                        mAudioRecording.processRecBuffer(buffer, bytesRead);
                        synchronized (mProgressLock) {
                            // Bytes become time: at 32 bytes per ms, 64,000 bytes give 2000.
                            mProgress.update(PositionProgress.TYPE_CONTINUOUS, totalPcmDataWritten / config.getBytesPerMs());
                        }
                    }
                }
            } finally {

                try {
                    ostream.close();
                } catch (Exception ignored) {
                }

                try {
                    recFile.close();
                } catch (Exception ignored) {
                }
            }

        } catch (RecorderException e) {
            // Re-throw as is
            throw e;
        } catch (Exception e) {
            throw new RecorderException(RecorderException.CODE_INTERNAL, e.getMessage());
        } finally {

            // Reset progress
            synchronized (mProgressLock) {
                // Runs on every exit, so progress ends fixed at the last position actually
                // written.
                mProgress.update(PositionProgress.TYPE_FIXED, totalPcmDataWritten / config.getBytesPerMs());
            }

            // Dispose the audio recorder instance
            try {
                //noinspection ConstantConditions
                audioRecord.stop();
            } catch (Exception e) {
                LOGGER.e("Failed to stop audio recording", e);
            }
            try {
                //noinspection ConstantConditions
                audioRecord.release();
            } catch (Exception e) {
                LOGGER.e("Failed to release audio recorder", e);
            }
        }
    }

    /**
     * For an existing file, the stored configuration must match and the header is rewritten when
     * the info differs; the data is then cut to recordingOffset. A new file gets its directory and
     * header written and starts with no PCM data.
     */
    private void prepareRecordingFile(AudioRecording audioRecording, long recordingOffset) throws Exception {

        // Check parameters
        final File file = (audioRecording != null) ? audioRecording.getFile() : null;
        final AudioRecordingConfig config = (audioRecording != null) ? audioRecording.getConfig() : null;
        if (file == null || config == null || !config.isValid()) {
            throw new RecorderException(RecorderException.CODE_ILLEGAL_ARGUMENT, "Either input file or recording configuration is invalid");
        }

        if (file.exists()) {

            // Check file consistency
            RandomAccessFile recFile = new RandomAccessFile(file, "rw");
            SerializableInputStream istream = new SerializableInputStream(Channels.newInputStream(recFile.getChannel()));
            SerializableOutputStream ostream = new SerializableOutputStream(Channels.newOutputStream(recFile.getChannel()));
            try {
                AudioRecordingHeader header = istream.readSerializableObject(AudioRecordingHeader.class);
                if (!AudioRecordingConfig.equalsTo(config, header.getConfig())) {
                    throw new RecorderException(RecorderException.CODE_FILE_CORRUPTED, "Recording configuration differs from existing one");
                }
                // Update the header if required
                if (!AudioRecordingInfo.equalsTo(audioRecording.getInfo(), header.getInfo())) {
                    header = new AudioRecordingHeader(header.getConfig(), audioRecording.getInfo());
                    // Reading the header advanced the shared channel position, so seeking to 0
                    // makes the write overwrite the old header.
                    recFile.seek(0);
                    ostream.writeSerializableObject(header);
                }
            } catch (RecorderException e) {
                throw e;
            } catch (Exception e) {
                // A header that cannot be read is reported as a corrupted file.
                throw new RecorderException(RecorderException.CODE_FILE_CORRUPTED, e.getMessage());
            } finally {
                try {
                    istream.close();
                } catch (Exception ignored) {
                }
                try {
                    ostream.close();
                } catch (Exception ignored) {
                }
                try {
                    recFile.close();
                } catch (Exception ignored) {
                }
            }

            // Truncate recording to the offset
            truncateRecording(audioRecording, recordingOffset);

        } else {

            // Create a new file and write the header
            if (!FileUtils.createDirectoryForFile(file) || !file.createNewFile()) {
                throw new RecorderException(RecorderException.CODE_FILE_IO_ERROR, "Failed to create output file");
            }
            RandomAccessFile recFile = new RandomAccessFile(file, "rw");
            SerializableOutputStream ostream = new SerializableOutputStream(Channels.newOutputStream(recFile.getChannel()));
            try {
                ostream.writeSerializableObject(new AudioRecordingHeader(config, mAudioRecording.getInfo()));
            } catch (Exception e) {
                throw new RecorderException(RecorderException.CODE_FILE_IO_ERROR, e.getMessage());
            } finally {
                try {
                    ostream.close();
                } catch (Exception ignored) {
                }
                try {
                    recFile.close();
                } catch (Exception ignored) {
                }
            }

            // Truncate recording to the start
            truncateRecording(audioRecording, 0);
        }
    }

    /**
     * Converts the duration offset to a PCM byte count, sets the file length to header plus that
     * count and passes the same count to the recording. RandomAccessFile.setLength extends the
     * file with undefined contents when the offset lies beyond the existing data.
     */
    private void truncateRecording(AudioRecording audioRecording, long recordingOffset) throws Exception {

        // Check parameters
        final File file = (audioRecording != null) ? audioRecording.getFile() : null;
        final AudioRecordingConfig config = (audioRecording != null) ? audioRecording.getConfig() : null;
        if (file == null || config == null || !config.isValid()) {
            throw new RecorderException(RecorderException.CODE_ILLEGAL_ARGUMENT, "Either input file or recording configuration is invalid");
        }

        // Fail if the file doesn't exist
        if (!file.exists()) {
            throw new RecorderException(RecorderException.CODE_FILE_NOT_FOUND, "Recording file is not found");
        }

        // Truncate the file
        final RandomAccessFile recFile = new RandomAccessFile(file, "rw");
        try {
            final long dataLength = audioRecording.getConfig().durationToBytesCount(recordingOffset);
            recFile.setLength(AudioRecordingHeader.HEADER_FIXED_LENGTH + dataLength);
            audioRecording.truncate(dataLength);
        } catch (Exception e) {
            throw new RecorderException(RecorderException.CODE_FILE_IO_ERROR, e.getMessage());
        } finally {
            try {
                recFile.close();
            } catch (Exception ignored) {
            }
        }
    }
}
