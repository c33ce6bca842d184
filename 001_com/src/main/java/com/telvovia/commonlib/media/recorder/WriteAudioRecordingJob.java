/*
 * Records mono PCM audio from an AudioRecord into a recording file laid out as a 1024-byte header
 * followed by raw sample bytes, resuming from a given offset. doExecute sets the first audio
 * source and registers a router listener on the main thread, then calls prepareRecordingFile,
 * which checks or writes the header and truncates the data. It then calls record over and over
 * until the job is canceled. Each record call appends from one AudioRecord and returns as soon as
 * the listener changes mAudioSource, so the outer loop restarts capture on the new source.
 * Progress is written under mProgressLock by the worker and read as a fresh object by getProgress.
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
import com.telvovia.commonlib.media.AudioRouter;
import com.telvovia.commonlib.utils.FileUtils;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.Runnables;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.concurrent.atomic.AtomicInteger;

public class WriteAudioRecordingJob extends AsyncJob<Void, VoidResult> {

    /**
     * 36,000,000 ms; the hard cap applied even when the recording info asks for a longer or
     * unlimited duration.
     */
    private static final int MAX_RECORDING_DURATION = 10 * 60 * 60 * 1000; // 10 hours
    /**
     * Added to SystemClock.elapsedRealtime(), so free space is polled at most once per 60,000 ms
     * rather than on every buffer.
     */
    private static final int FREE_SPACE_CHECK_PERIOD = 60 * 1000; // 1 minute
    /**
     * 52,428,800 bytes; recording stops once free space falls to this or below.
     */
    private static final int MIN_FREE_SPACE_REQUIRED = 50 * 1024 * 1024; // 50 MB
    private static final Log.Logger LOGGER = new Log.Logger(WriteAudioRecordingJob.class);

    /**
     * Written by the router listener on the main thread and read by the recording thread; a change
     * makes the read loop in record exit, so the outer loop in doExecute reopens the recorder with
     * the new source.
     */
    private final AtomicInteger mAudioSource = new AtomicInteger(MediaRecorder.AudioSource.DEFAULT);
    private final AudioRecording mAudioRecording;
    /**
     * A duration, converted to a byte count by durationToBytesCount in truncateRecording;
     * recording resumes from that point in the file.
     */
    private final long mOffset;
    private final Object mProgressLock = new Object();
    /**
     * The first update argument is 1 only while record is writing samples and 0 otherwise; the
     * second is the position derived from recordSize / getBytesPerMs().
     */
    private final PositionProgress mProgress = new PositionProgress();

    public WriteAudioRecordingJob(AudioRecording audioRecording, long offset) {
        mAudioRecording = audioRecording;
        mOffset = offset;
        mProgress.update(0, mOffset);
    }

    public AudioRecording getAudioRecording() {
        return mAudioRecording;
    }

    public long getOffset() {
        return mOffset;
    }

    /**
     * Builds a new PositionProgress from mProgress while holding the lock, so it never reads a
     * half-finished update from the recording thread.
     */
    public PositionProgress getProgress() {
        synchronized (mProgressLock) {
            return new PositionProgress(mProgress);
        }
    }

    @Override
    @NonNull
    protected VoidResult doExecute(
            @Nullable final AsyncTask<?, ?> asyncTask,
            @Nullable final ProgressHandler<Void> progressHandler) throws Exception {

        // Validate input data
        final File file = (mAudioRecording != null ? mAudioRecording.getFile() : null);
        // Checked here as well as in record and prepareRecordingFile, so a bad recording fails
        // before any listener is registered or file touched.
        final AudioRecordingConfig config = (mAudioRecording != null ? mAudioRecording.getConfig() : null);
        if (file == null || config == null || !config.isValid()) {
            throw new RecorderException(1,
                    "Either input file or recording configuration is invalid");
        }

        // The finally removes the router listener whether preparing or recording throws, so the
        // listener is never left behind.
        try {
            // Register in AudioRouter and set initial audio source
            new Runnables.Runnable() {
                @Override
                public void run() {
                    // The source is read before the listener is added; a route change that arrives
                    // between these two lines would not be seen.
                    mAudioSource.set(audioRouteToAudioSource(AudioRouter.getInstance().getRoute()));
                    AudioRouter.getInstance().addListener(mAudioRouterListener);
                }
            }.runOnMainThreadAndWait();

            // Create a new file or truncate an existing one
            prepareRecordingFile(mAudioRecording, mOffset);

            // Record, restarting whenever the audio source changes
            while (!isCanceled()) {
                // record returns normally only on cancel or on a source change; any
                // RecorderException ends the loop and the job.
                record(mAudioSource.get());
            }

        } finally {
            // Unregister from AudioRouter
            new Runnables.Runnable() {
                @Override
                public void run() {
                    AudioRouter.getInstance().removeListener(mAudioRouterListener);
                }
            }.runOnMainThreadAndWait();
        }

        return VoidResult.getInstance();
    }

    /**
     * @throws Exception If any error occurs
     */
    private void record(int audioSource) throws Exception {

        // Validate input data
        final File file = (mAudioRecording != null ? mAudioRecording.getFile() : null);
        final AudioRecordingInfo info = (mAudioRecording != null ? mAudioRecording.getInfo() : null);
        final AudioRecordingConfig config = (mAudioRecording != null ? mAudioRecording.getConfig() : null);
        if (file == null || info == null || config == null || !config.isValid()) {
            throw new RecorderException(1,
                    "Either input file or recording configuration is invalid");
        }

        AudioRecord recorder = null;

        final int sampleRate = config.getSampleRate();
        final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        final int audioFormat = (config.getBytesPerChannel() == 1 ?
                AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT);
        final int minBufferSize = AudioRecord.getMinBufferSize(config.getSampleRate(), channelConfig, audioFormat);
        // The data length is taken from the file as prepared or as left by the previous record
        // call. Example: a file of 33,024 bytes gives 32,000 bytes of PCM, and writing resumes at
        // byte 33,024.
        long recordSize = file.length() - 1024L; // size of PCM data, after the 1024-byte header
        // Since elapsedRealtime() is positive, 0 forces a free-space check on the first pass of
        // the loop.
        long lastFreeSpaceCheck = 0; // 0 means that we should check the free space

        // getMinBufferSize returns a negative error code when the sample rate, channel and
        // encoding are not supported.
        if (minBufferSize <= 0) {
            throw new RecorderException(2, config.toString());
        }

        try {
            final byte buffer[] = new byte[minBufferSize];
            int readBytesCount = 0;

            // Make streams
            RandomAccessFile randomAccessFile = null;
            OutputStream outputStream = null;

            try {
                randomAccessFile = new RandomAccessFile(file, "rw");
                outputStream = Channels.newOutputStream(randomAccessFile.getChannel());

                // Seek to the end of the file and start writing to the end
                randomAccessFile.seek(1024L + recordSize);

            } catch (Exception ex) {
                throw new RecorderException(5, ex.getMessage());
            }

            try {
                try {
                    // The buffer passed to read is exactly minBufferSize, so each read returns at
                    // most that many bytes.
                    recorder = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, minBufferSize);
                    recorder.startRecording();
                } catch (Exception ex) {
                    throw new RecorderException(2, ex.getMessage());
                }

                // Leaves the loop as soon as the shared source differs from the one this recorder
                // was opened with.
                while (!isCanceled() && mAudioSource.get() == audioSource) {
                    // Calculate max recording duration
                    final long maxRecDur = (info.getMaxDuration() > 0 ?
                            Math.min(info.getMaxDuration(), MAX_RECORDING_DURATION) : MAX_RECORDING_DURATION);

                    // Check recording current length
                    if (mAudioRecording.getLength() > maxRecDur) {
                        // The cap is the smaller of the info's max duration and
                        // MAX_RECORDING_DURATION; a max duration of 0 or less means only the hard
                        // cap applies.
                        throw new RecorderException(9, "Recording max length reached");
                    }

                    // Check free space
                    if (lastFreeSpaceCheck < SystemClock.elapsedRealtime()) {
                        // File.getFreeSpace returns 0 when the size cannot be found, and the
                        // freeSpace > 0 test below then skips the limit check.
                        final long freeSpace = file.getFreeSpace();

                        // If the free space is lower than the specific limit
                        // or lower than a third of the file size
                        // throw an exception
                        if (freeSpace > 0 &&
                                (freeSpace <= MIN_FREE_SPACE_REQUIRED || freeSpace <= randomAccessFile.length() / 3)) {
                            // Example: a 600 MB file needs more than 200 MB free, so 150 MB free
                            // stops recording even though it is above the 50 MB floor.
                            throw new RecorderException(10, "Not enough space on device");
                        }

                        // Schedule the next check
                        lastFreeSpaceCheck = SystemClock.elapsedRealtime() + FREE_SPACE_CHECK_PERIOD;
                    }

                    try {
                        // Read data
                        readBytesCount = recorder.read(buffer, 0, buffer.length);
                        // AudioRecord.read reports errors as negative codes; a zero count is not
                        // an error and just skips the write below.
                        if (readBytesCount < 0) {
                            throw new Exception("Audio recorder error: " + readBytesCount);
                        }
                    } catch (Exception ex) {
                        throw new RecorderException(6, ex.getMessage());
                    }

                    if (readBytesCount > 0) {
                        try {
                            // Write PCM data
                            outputStream.write(buffer, 0, readBytesCount);
                        } catch (Exception ex) {
                            throw new RecorderException(5, ex.getMessage());
                        }

                        // recordSize is advanced only after the write succeeds, so the progress
                        // position matches the bytes actually in the file.
                        recordSize += readBytesCount;
                        mAudioRecording.processRecBuffer(buffer, readBytesCount);

                        // Update progress
                        synchronized (mProgressLock) {
                            // Example: if getBytesPerMs() is 32, 32,000 bytes of data give a
                            // position of 1000 ms.
                            mProgress.update(1, recordSize / config.getBytesPerMs());
                        }
                    }
                }

                // Close the data streams
            } finally {
                // Both streams are closed before the recorder is stopped in the outer finally, so
                // the next record call reopens the file from its real length.
                try {
                    // Close PCM data stream
                    outputStream.close();
                } catch (Exception ignore) {
                }

                try {
                    // Close RandomAccessFile
                    randomAccessFile.close();
                } catch (Exception ignore) {
                }
            }

        } catch (RecorderException ex) {
            // RecorderException is passed on as is so its code survives; any other exception
            // becomes code 0.
            throw ex;
        } catch (Exception ex) {
            throw new RecorderException(0, ex.getMessage());
        } finally {
            // Update progress
            synchronized (mProgressLock) {
                // Publishes the final position with the first argument 0 whether recording ended
                // by cancel, source change or error.
                mProgress.update(0, recordSize / config.getBytesPerMs());
            }

            // Stop and release recorder
            try {
                // Each call has its own try so a failed stop still lets release run, and neither
                // hides the exception already being thrown.
                recorder.stop();
            } catch (Exception ex) {
                LOGGER.e("Failed to stop audio recording", ex);
            }

            try {
                recorder.release();
            } catch (Exception ex) {
                LOGGER.e("Failed to release audio recorder", ex);
            }
        }
    }

    /**
     * @throws Exception If any error occurs
     */
    private void prepareRecordingFile(AudioRecording audioRecording, long offset) throws Exception {

        // Validate input data
        final File file = (audioRecording != null ? audioRecording.getFile() : null);
        final AudioRecordingConfig config = (audioRecording != null ? audioRecording.getConfig() : null);
        if (file == null || config == null || !config.isValid()) {
            throw new RecorderException(1,
                    "Either input file or recording configuration is invalid");
        }

        // Try to read the header
        if (file.exists()) {

            // Open the file
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
            // Both streams wrap the channel of one RandomAccessFile, so they share a single file
            // position.
            SerializableInputStream inputStream =
                    new SerializableInputStream(Channels.newInputStream(randomAccessFile.getChannel()));
            SerializableOutputStream outputStream =
                    new SerializableOutputStream(Channels.newOutputStream(randomAccessFile.getChannel()));

            try {
                // Reading from position 0 leaves the shared position past the header, which is why
                // the header is rewritten only after seek(0).
                AudioRecordingHeader recordingHeader = inputStream.readSerializableObject(AudioRecordingHeader.class);

                // Compare configs
                if (!AudioRecordingConfig.equalsTo(config, recordingHeader.getConfig())) {
                    // The stored config must match exactly, since existing PCM bytes were written
                    // with it and cannot be appended to in another format.
                    throw new RecorderException(4,
                            "Recording configuration differs from existing one");
                }

                // Compare recording infos
                if (!AudioRecordingInfo.equalsTo(audioRecording.getInfo(), recordingHeader.getInfo())) {
                    // Overwrite it in the header
                    recordingHeader = new AudioRecordingHeader(recordingHeader.getConfig(), audioRecording.getInfo());

                    // Update header
                    randomAccessFile.seek(0);
                    outputStream.writeSerializableObject(recordingHeader);
                }

            } catch (RecorderException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new RecorderException(4, ex.getMessage());
            } finally {
                // Close the input stream
                try {
                    inputStream.close();
                } catch (Exception ignore) {
                }

                // Close the output stream
                try {
                    outputStream.close();
                } catch (Exception ignore) {
                }

                // Close the file
                try {
                    randomAccessFile.close();
                } catch (Exception ignore) {
                }
            }

            // Truncate the file
            truncateRecording(audioRecording, offset);

        } else {
            // A new file gets the current config and info as its header and is truncated to 0, so
            // the offset is not used for new files.
            if (!FileUtils.createDirectoryForFile(file) || !file.createNewFile()) {
                throw new RecorderException(5, "Failed to create output file");
            }

            // Write the header
            {
                RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
                SerializableOutputStream outputStream =
                        new SerializableOutputStream(Channels.newOutputStream(randomAccessFile.getChannel()));

                try {
                    // Write the header
                    outputStream.writeSerializableObject(new AudioRecordingHeader(config, mAudioRecording.getInfo()));
                } catch (Exception ex) {
                    throw new RecorderException(5, ex.getMessage());

                } finally {
                    // Close the output stream
                    try {
                        outputStream.close();
                    } catch (Exception ignore) {
                    }

                    // Close the file
                    try {
                        randomAccessFile.close();
                    } catch (Exception ignore) {
                    }
                }
            }

            // Truncate the file
            truncateRecording(audioRecording, 0);
        }
    }

    /**
     * Truncates recording.
     * @throws Exception if truncating failed
     */
    private void truncateRecording(AudioRecording audioRecording, long offset) throws Exception {

        // Validate input data
        final File file = (audioRecording != null ? audioRecording.getFile() : null);
        final AudioRecordingConfig config = (audioRecording != null ? audioRecording.getConfig() : null);
        if (file == null || config == null || !config.isValid()) {
            throw new RecorderException(1,
                    "Either input file or recording configuration is invalid");
        }

        if (file.exists()) {
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");

            try {
                // Calculate the size of PCM data
                final long recordLength = audioRecording.getConfig().durationToBytesCount(offset);

                // Truncate the file, keeping the 1024-byte header
                randomAccessFile.setLength(1024L + recordLength);
                // Keeps the recording object's in-memory state in step with the data length just
                // set on disk.
                audioRecording.truncate(recordLength);

            } catch (Exception ex) {
                throw new RecorderException(5, ex.getMessage());

            } finally {
                // Close the file anyway
                try {
                    randomAccessFile.close();
                } catch (Exception ignore) {
                }
            }

        } else {
            // Code 3 is used only when the file vanished between preparation and truncation.
            throw new RecorderException(3, "Recording file is not found");
        }
    }

    /**
     * Routes 4, 8 and 16 select MIC; any other route value, including unknown ones, selects
     * CAMCORDER.
     */
    private int audioRouteToAudioSource(int audioRoute) {
        switch (audioRoute) {
            case 4:
            case 16:
            case 8: {
                return MediaRecorder.AudioSource.MIC;
            }

            default: {
                return MediaRecorder.AudioSource.CAMCORDER;
            }
        }
    }

    /**
     * Only the current route is used; the routes argument is ignored. Setting the atomic is all it
     * does, and the recording thread picks up the change on its next loop check.
     */
    private final AudioRouter.Listener mAudioRouterListener = new AudioRouter.Listener() {
        @Override
        public void onRoutesUpdated(int routes, int route) {
            final int audioSource = audioRouteToAudioSource(route);
            mAudioSource.set(audioSource);
        }
    };
}
