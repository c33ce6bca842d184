/*
 * Loads a saved audio recording as a background AsyncJob. doExecute reads an AudioRecordingHeader
 * object from the start of the file and builds an AudioRecording from the header's config and from
 * either the supplied info or the header's own. It then streams the rest of the file in 64 KiB
 * blocks into processRecBuffer, posting percentage progress. mProgressLock guards mProgress, so
 * getProgress can be called from another thread while the job runs.
 */
package com.telvovia.commonlib.media.recorder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
import com.telvovia.commonlib.io.SerializableInputStream;
import com.telvovia.commonlib.utils.MutableReference;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

public class ReadAudioRecordingJob
    extends AsyncJob<OperationProgress, MutableReference<AudioRecording>> {

    private final Object mProgressLock = new Object();
    private final OperationProgress mProgress = new OperationProgress();
    private final File mFile;
    private final AudioRecordingInfo mInfo;

    public ReadAudioRecordingJob(File file, AudioRecordingInfo info) {
        mFile = file;
        // Keeps the result of duplicate() rather than the caller's object; when non-null, it
        // overrides the info stored in the file header.
        mInfo = (info != null) ? info.duplicate() : null;
    }

    public File getFile() {
        return mFile;
    }

    public AudioRecordingInfo getInfo() {
        return mInfo;
    }

    /**
     * Reads under the same lock that doExecute holds while updating, and returns a new
     * OperationProgress built from the current state.
     */
    public OperationProgress getProgress() {
        synchronized (mProgressLock) {
            return new OperationProgress(mProgress);
        }
    }

    @NonNull
    @Override
    protected MutableReference<AudioRecording> doExecute(@Nullable AsyncTask<?, ?> asyncTask,
        @Nullable AsyncJob.ProgressHandler<OperationProgress> progressHandler) throws Exception {

        if (mFile != null) {
            if (mFile.exists()) {

                final RandomAccessFile recFile = new RandomAccessFile(mFile, "r");
                final SerializableInputStream istream = new SerializableInputStream(
                    Channels.newInputStream(recFile.getChannel()));
                try {
                    final AudioRecordingHeader header = istream.readSerializableObject(
                        AudioRecordingHeader.class);

                    final AudioRecording audioRecording = new AudioRecording(mFile,
                        header.getConfig(), (mInfo != null) ? mInfo : header.getInfo());

                    // Number of audio bytes after the header, used only as the progress
                    // denominator. Example: with recLength 200000, after 65536 bytes the progress
                    // is 6553600 / 200000 = 32.
                    final long recLength = recFile.length() - AudioRecordingHeader.HEADER_FIXED_LENGTH;
                    final byte[] buffer = new byte[0x10000];

                    long totalBytesCount = 0;
                    int bytesCount = 0;

                    // Audio data starts after the fixed-size header
                    recFile.seek(AudioRecordingHeader.HEADER_FIXED_LENGTH);
                    // Stops on cancellation or when read returns 0 or -1; a cancelled job still
                    // returns the partly filled recording.
                    while (!isCanceled() && (bytesCount = istream.read(buffer)) > 0) {

                        totalBytesCount += bytesCount;

                        audioRecording.processRecBuffer(buffer, bytesCount);

                        if ((progressHandler != null) && (recLength > 0)) {
                            synchronized (mProgressLock) {
                                mProgress.update((int) Math.max(Math.min((totalBytesCount * 100) / recLength,
                                    100), 0));
                            }
                            // The duplicate is posted outside the lock, so the handler never
                            // shares the live progress object.
                            progressHandler.postProgress(mProgress.duplicate());
                        }
                    }

                    return new MutableReference<>(audioRecording);

                } catch (Exception exception) {
                    throw new RecorderException(RecorderException.CODE_FILE_CORRUPTED,
                        exception.getMessage());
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
            }
            // A missing file is not an error; the result is a MutableReference built with no
            // recording.
            return new MutableReference<>();
        }
        throw new RecorderException(RecorderException.CODE_ILLEGAL_ARGUMENT, "Input file is NULL");
    }
}
