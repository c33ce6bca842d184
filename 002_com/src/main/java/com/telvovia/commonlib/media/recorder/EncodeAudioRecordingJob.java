/*
 * Converts a raw mono PCM recording into an AAC track inside an MPEG-4 file, as an async job that
 * reports percent completeness. doExecute validates the files and reads the recording config from
 * the serialized header at the start of the input. encode then streams the PCM after the
 * fixed-length header through a MediaCodec encoder into a MediaMuxer that writes a temp file.
 * QuickTimeExtension.rearrangeAtoms produces the final output from that temp file, which is
 * deleted afterwards. isActive lets callers check whether any such job is among the running async
 * tasks.
 */
package com.telvovia.commonlib.media.recorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.async.AsyncJob;
import com.telvovia.commonlib.async.AsyncTask;
import com.telvovia.commonlib.async.AsyncTasks;
import com.telvovia.commonlib.async.VoidResult;
import com.telvovia.commonlib.io.SerializableInputStream;
import com.telvovia.commonlib.utils.FileUtils;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.Primitives;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;

/**
 * Progress is an OperationProgress holding a completeness value from 0 to 100; the result carries
 * no data beyond success.
 */
public class EncodeAudioRecordingJob extends AsyncJob<OperationProgress, VoidResult> {

    private static final Log.Logger LOGGER = new Log.Logger(EncodeAudioRecordingJob.class);

    ///////////////////////////////////////////////////////////////////////////
    // Constants
    ///////////////////////////////////////////////////////////////////////////

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * Target AAC bit rate in bits per second, set on the encoder format together with the AAC-LC
     * profile.
     */
    private static final int    BIT_RATE  = 32000;

    /**
     * Dequeue timeout for both input and output buffers; MediaCodec takes it in microseconds, so
     * each wait lasts at most 1 ms before INFO_TRY_AGAIN_LATER.
     */
    private static final int BUFFER_DEQUEUE_TIMEOUT = 1000;
    /**
     * Size of the scratch array that stream reads land in before they are copied or converted into
     * a codec input buffer.
     */
    private static final int PCM_INPUT_BUFFER_SIZE  = 32768;

    ///////////////////////////////////////////////////////////////////////////
    // Data members
    ///////////////////////////////////////////////////////////////////////////

    private final Object mProgressLock = new Object();
    /**
     * Written only from the encoding loop; other threads see it through copies made under
     * mProgressLock.
     */
    private final OperationProgress  mProgress = new OperationProgress();

    private final File mInputFile;
    private final File mOutputFile;

    ///////////////////////////////////////////////////////////////////////////
    // "Structors"
    ///////////////////////////////////////////////////////////////////////////

    public EncodeAudioRecordingJob(File inputFile, File outputFile) {
        mInputFile = inputFile;
        mOutputFile = outputFile;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////////////////

    public File getInputFile() {
        return mInputFile;
    }

    public File getOutputFile() {
        return mOutputFile;
    }

    @NonNull
    public OperationProgress getProgress() {
        // Returns a copy taken under the lock, so callers never hold the object the worker keeps
        // updating.
        synchronized (mProgressLock) {
            return new OperationProgress(mProgress);
        }
    }

    /**
     * Reports whether any task known to AsyncTasks is running a job of this class.
     */
    public static boolean isActive() {
        final Primitives.MutableBoolean isActive = new Primitives.MutableBoolean(false);
        // The iterator sets the flag on the first matching task and returns false there; for every
        // other task it returns true.
        AsyncTasks.getInstance().iterateOverTasks(new AsyncTasks.Iterator() {
            @Override
            public boolean onIteration(@NonNull AsyncTask<?, ?> task) {
                if (task.getJob() instanceof EncodeAudioRecordingJob) {
                    isActive.set(true);
                    return false;
                }
                return true;
            }
        });
        return isActive.get();
    }

    ///////////////////////////////////////////////////////////////////////////
    // AsyncJob
    ///////////////////////////////////////////////////////////////////////////

    @NonNull
    @Override
    protected VoidResult doExecute(@Nullable AsyncTask<?, ?> asyncTask, @Nullable final ProgressHandler<OperationProgress> progressHandler) throws Exception {
        // Both files are required, and a missing input is reported with its own code before any
        // output is touched.
        if (mInputFile == null || mOutputFile == null) {
            throw new RecorderException(RecorderException.CODE_ILLEGAL_ARGUMENT, "Either input file or output file is NULL");
        }
        if (!mInputFile.exists()) {
            throw new RecorderException(RecorderException.CODE_FILE_NOT_FOUND, "Input file is not found: " + mInputFile.getAbsolutePath());
        }

        // Read config
        final AudioRecordingConfig config = readRecordingConfig(mInputFile);
        if (config == null) {
            throw new RecorderException(RecorderException.CODE_INTERNAL, "Recording config in NULL");
        }

        // Create output file
        if ((mOutputFile.exists() && !mOutputFile.delete()) || !FileUtils.createDirectoryForFile(mOutputFile) || !mOutputFile.createNewFile()) {
            // Reached when an existing output cannot be deleted, its parent directory cannot be
            // made, or the new empty file cannot be created; otherwise the output exists as an
            // empty file before encoding starts.
            throw new RecorderException(RecorderException.CODE_FILE_IO_ERROR, "Failed to create output file");
        }

        // Encode to MP4 container
        final File encodedFile = createTempFile();
        // Encoding goes to a temp file first and rearrangeAtoms writes the final result to
        // mOutputFile; the finally deletes the temp file whether encoding or rearranging succeeds
        // or throws.
        try {
            encode(config, mInputFile, encodedFile, progressHandler);

            // Move atoms and 'save as' to the final destination file
            QuickTimeExtension.rearrangeAtoms(encodedFile, mOutputFile);

        } finally {
            FileUtils.deleteFile(encodedFile);
        }

        // Reached when both encoding and rearranging returned without throwing, including after
        // cancellation has ended the encode loop early.
        return VoidResult.getInstance();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Implementation
    ///////////////////////////////////////////////////////////////////////////

    private File createTempFile() throws IOException {
        // Creates a uniquely named file in the application temp directory; a null directory
        // becomes an IOException instead of a null return.
        final File cacheDir = Application.getInstance().getTempDirectory();
        final File tempFile = cacheDir != null ? File.createTempFile("file_", ".tmp", cacheDir) : null;
        if (tempFile != null) {
            return tempFile;
        }
        throw new IOException("Failed to create unique file");
    }

    /**
     * Runs the encoder loop over the PCM body of inputFile and writes the muxed MPEG-4 to
     * outputFile. RecorderException passes through unchanged, and any other failure in the codec
     * or muxer work becomes CODE_ENCODER_ERROR. The input file and stream are closed on every
     * path.
     */
    private void encode(@NonNull AudioRecordingConfig config,
                        @NonNull File inputFile, @NonNull File outputFile,
                        @Nullable final ProgressHandler<OperationProgress> progressHandler) throws Exception {

        final RandomAccessFile recFile = new RandomAccessFile(inputFile, "r");
        // The stream shares the RandomAccessFile's channel, so the seek below also sets where the
        // stream starts reading.
        final InputStream istream = Channels.newInputStream(recFile.getChannel());
        try {
            // Skip the recording header
            recFile.seek(AudioRecordingHeader.HEADER_FIXED_LENGTH);

            try {
                // Created before the codec so the finally below can always stop and release it;
                // the muxer is only started once the encoder reports its output format.
                final MediaMuxer mux = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                MediaCodec mediaCodec = null;
                try {
                    // One channel at the config sample rate; 8-bit recordings are widened to
                    // 16-bit before queueing, so the encoder always receives 16-bit samples.
                    MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, config.getSampleRate(), 1);

                    mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
                    format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                    format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
                    try {
                        // Configuration and start failures are reported as CODE_ENCODER_ERROR
                        // carrying the codec exception message.
                        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        mediaCodec.start();
                    } catch (Exception e) {
                        throw new RecorderException(RecorderException.CODE_ENCODER_ERROR, e.getMessage());
                    }

                    ByteBuffer[] codecInputBuffers = mediaCodec.getInputBuffers();
                    ByteBuffer[] codecOutputBuffers = mediaCodec.getOutputBuffers();

                    MediaCodec.BufferInfo outBuffInfo = new MediaCodec.BufferInfo();

                    byte[] pcmInputBuffer = new byte[PCM_INPUT_BUFFER_SIZE];

                    // Stays 0 until INFO_OUTPUT_FORMAT_CHANGED assigns the real track index from
                    // addTrack.
                    int audioTrackIdx = 0;
                    // Presentation time of the last sample handed to the muxer, used as the
                    // encoded position for progress.
                    long compressedTimeUs = 0;
                    int totalPcmRead = 0;
                    int bufferIndex = 0;

                    // Expected duration in microseconds, taken from the whole file length with the
                    // header included. A 320,000-byte file at 32 bytes per ms gives 320,000 * 1000
                    // / 32 = 10,000,000 us.
                    final long recordingDurationUs = (recFile.length() * 1000) / config.getBytesPerMs();

                    // Each pass feeds every input buffer the codec hands out within the timeout,
                    // drains every ready output buffer, then updates progress. It ends when the
                    // end-of-stream input was queued and the end-of-stream output was seen, or
                    // when the job is canceled.
                    for (boolean isRecorderReading = true, isMuxerWriting = true; ; ) {
                        bufferIndex = 0;
                        // Stops when no input buffer is free within 1 ms, or once the buffer
                        // carrying end of stream has been queued.
                        while (bufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER && isRecorderReading) {
                            bufferIndex = mediaCodec.dequeueInputBuffer(BUFFER_DEQUEUE_TIMEOUT);
                            if (bufferIndex >= 0) {
                                // The timestamp below counts queued bytes, zero padding included,
                                // at 2 bytes per 16-bit sample: 500000 * bytes / rate. For 32768
                                // bytes at 16000 Hz that is 1,024,000 us. Once reading stops, the
                                // last buffer is queued with its data and the end-of-stream flag.
                                final ByteBuffer packet = codecInputBuffers[bufferIndex];
                                // Resets position and limit so the whole buffer capacity is
                                // available to the reader.
                                packet.clear();

                                // Read from recorders output file to encoders input buffer
                                isRecorderReading = readPcmStream(config, istream, pcmInputBuffer, packet);

                                // Total input bytes
                                totalPcmRead += packet.limit();

                                // Push buffer to encoder
                                mediaCodec.queueInputBuffer(bufferIndex, 0, packet.limit()
                                        , 500000L * totalPcmRead / config.getSampleRate()
                                        , isRecorderReading ? 0 : MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            }
                        }

                        // Drains output until none is ready within 1 ms or the end-of-stream
                        // buffer has been dequeued.
                        for (bufferIndex = 0; bufferIndex != MediaCodec.INFO_TRY_AGAIN_LATER && isMuxerWriting; ) {
                            bufferIndex = mediaCodec.dequeueOutputBuffer(outBuffInfo, BUFFER_DEQUEUE_TIMEOUT);

                            // Uses the flags left in outBuffInfo by the latest dequeue, so the
                            // loop stops after the buffer marked end of stream.
                            isMuxerWriting = ((outBuffInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0);

                            if (bufferIndex >= 0) {
                                // Write encoders output buffer to muxer
                                if ((outBuffInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && outBuffInfo.size != 0) {
                                    // Codec-config buffers and empty ones are not written; the
                                    // muxer gets the codec setup from the output format passed to
                                    // addTrack.
                                    mux.writeSampleData(audioTrackIdx, codecOutputBuffers[bufferIndex], outBuffInfo);
                                    compressedTimeUs = outBuffInfo.presentationTimeUs;
                                }
                                // Every dequeued buffer is returned to the codec, whether it was
                                // written or not, so the encoder gets its output buffers back.
                                mediaCodec.releaseOutputBuffer(bufferIndex, false);


                            } else if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                // The format arrives before the first encoded frame; adding the
                                // track and starting the muxer here lets the following writes go
                                // to audioTrackIdx.
                                format = mediaCodec.getOutputFormat();
                                audioTrackIdx = mux.addTrack(format);
                                mux.start();
                            }
                        }

                        // Percent of the expected duration already muxed, clamped to 0–100. With
                        // 2,500,000 us muxed of 10,000,000 us it is 25; a zero duration leaves it
                        // at 0.
                        int completeness = 0;
                        if (recordingDurationUs > 0) {
                            completeness = (int) ((compressedTimeUs * 100) / recordingDurationUs);
                            completeness = Math.max(Math.min(completeness, 100), 0);
                        }
                        // A value is stored and posted only when it changes, so the handler is not
                        // called on every pass.
                        if (mProgress.getCompleteness() != completeness) {
                            synchronized (mProgressLock) {
                                mProgress.update(completeness);
                            }

                            if (progressHandler != null) {
                                progressHandler.postProgress(mProgress.duplicate());
                            }
                        }

                        // Normal end: the last input was queued with end of stream and the encoder
                        // has emitted its end-of-stream buffer.
                        if (!isRecorderReading && !isMuxerWriting) {
                            break;
                        }
                        // Cancellation leaves the loop after the current pass; the finally still
                        // stops the codec and muxer.
                        if (isCanceled()) {
                            break;
                        }
                    }

                } finally {
                    // Each release step has its own try, so one failure is logged and the rest
                    // still run; stopping a muxer that was never started throws and is only
                    // logged.
                    if (mediaCodec != null) {
                        try {
                            mediaCodec.stop();
                        } catch (Exception ignored) {
                            LOGGER.e("Failed to stop codec");
                        }
                        try {
                            mediaCodec.release();
                        } catch (Exception ignored) {
                            LOGGER.e("Failed to release codec");
                        }
                    }
                    try {
                        mux.stop();
                    } catch (Exception ignored) {
                        LOGGER.e("Failed to stop mux");
                    }
                    try {
                        mux.release();
                    } catch (Exception ignored) {
                        LOGGER.e("Failed to release mux");
                    }
                }
            } catch (RecorderException error) {
                throw error;
            } catch (Exception error) {
                // Any other failure from creating or driving the muxer or codec is reported as
                // CODE_ENCODER_ERROR with its message.
                throw new RecorderException(RecorderException.CODE_ENCODER_ERROR, error.getMessage());
            }

        } finally {
            try {
                // Close failures are ignored so they cannot replace an exception already in
                // flight.
                istream.close();
            } catch (Exception ignored) {
            }
            try {
                recFile.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Fills encoderBuffer with 16-bit PCM from the stream according to the recording's sample
     * width and returns false once the stream has hit its end. Widths other than 1 or 2 bytes
     * throw CODE_INTERNAL.
     */
    private boolean readPcmStream(@NonNull AudioRecordingConfig config,
                                  @NonNull InputStream istream,
                                  @NonNull byte[] readerBuffer,
                                  @NonNull ByteBuffer encoderBuffer) throws Exception {
        if (config.getBytesPerChannel() == 1) {
            return read1BytePcmStream(istream, readerBuffer, encoderBuffer);
        } else if (config.getBytesPerChannel() == 2) {
            return read2BytesPcmStream(istream, readerBuffer, encoderBuffer);
        }
        throw new RecorderException(RecorderException.CODE_INTERNAL, "Invalid 'bytes per channel' param: " + config.getBytesPerChannel());
    }

    /**
     * Reads up to half of encoderBuffer's limit in unsigned 8-bit samples and writes each one as a
     * signed little-endian 16-bit sample, zero-padding the rest.
     */
    private boolean read1BytePcmStream(@NonNull InputStream istream,
                                       @NonNull byte[] readerBuffer,
                                       @NonNull ByteBuffer encoderBuffer) throws Exception {

        int read = 0;
        // Each 8-bit sample becomes a 16-bit sample, so only half of the buffer is read
        final int maxSize = encoderBuffer.limit() / 2;
        encoderBuffer.clear();
        // Loops until maxSize bytes are read or the stream ends; after a short read it continues
        // at the next free slot i.
        for (int i = 0; i < maxSize; ) {
            read = istream.read(readerBuffer, i, maxSize - i);
            if (read < 0) {
                break;
            }
            for (int j = 0; j < read; j++) {
                // Converts unsigned to signed, then scales by 256: byte 0x80 gives 0, 0xFF gives
                // 127 << 8 = 32512, and 0x00 gives -32768, each written low byte first.
                int sVal = (readerBuffer[i] & 0xFF) - 128;
                sVal = sVal << 8;
                encoderBuffer.put((byte) (sVal & 0xFF));
                encoderBuffer.put((byte) ((sVal >>> 8) & 0xFF));
                i++;
            }
        }

        // Pads the rest of the buffer with silence so a short final read still fills a full
        // packet, whose full length is counted in the timestamp.
        while (encoderBuffer.position() < encoderBuffer.limit()) {
            encoderBuffer.put((byte) 0);
        }

        // False only when the last read returned end of stream. A read that exactly fills the
        // buffer returns true, and the next call then yields an all-silent buffer flagged false.
        return read != -1;
    }

    /**
     * Copies 16-bit PCM bytes unchanged into encoderBuffer up to its limit and zero-pads any
     * remainder; the return value follows the same rule as the 8-bit reader.
     */
    private boolean read2BytesPcmStream(@NonNull InputStream istream,
                                        @NonNull byte[] readerBuffer,
                                        @NonNull ByteBuffer encoderBuffer) throws Exception {

        int read = 0;
        final int maxSize = encoderBuffer.limit();
        encoderBuffer.clear();
        for (int i = 0; i < maxSize; ) {
            read = istream.read(readerBuffer, i, maxSize - i);
            if (read < 0) {
                break;
            }
            // A zero-length read copies nothing and the loop tries again.
            if (read > 0) {
                encoderBuffer.put(readerBuffer, i, read);
                i += read;
            }
        }

        while (encoderBuffer.position() < encoderBuffer.limit()) {
            encoderBuffer.put((byte) 0);
        }

        return read != -1;
    }

    /**
     * Reads the serialized AudioRecordingHeader from the start of file and returns its config when
     * present and valid. Every failure, including a null or invalid config, comes out as
     * CODE_FILE_CORRUPTED, so the method either returns a config or throws.
     */
    @Nullable
    private AudioRecordingConfig readRecordingConfig(File file) throws Exception {
        if (file == null) {
            throw new RecorderException(RecorderException.CODE_ILLEGAL_ARGUMENT, "Input file is NULL");
        }
        if (!file.exists()) {
            throw new RecorderException(RecorderException.CODE_FILE_NOT_FOUND, "Input file is not found: " + file.getAbsolutePath());
        }

        final RandomAccessFile recFile = new RandomAccessFile(file, "r");
        final SerializableInputStream in = new SerializableInputStream(Channels.newInputStream(recFile.getChannel()));
        try {
            try {
                final AudioRecordingHeader header = in.readSerializableObject(AudioRecordingHeader.class);
                final AudioRecordingConfig config = header != null ? header.getConfig() : null;
                if (config != null && config.isValid()) {
                    return config;
                }
                throw new RecorderException(RecorderException.CODE_FILE_CORRUPTED, "Recording config is corrupted");
            } catch (Exception error) {
                // Also catches the RecorderException thrown just above and rewraps it with the
                // same code and message.
                throw new RecorderException(RecorderException.CODE_FILE_CORRUPTED, error.getMessage());
            }

        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
            try {
                recFile.close();
            } catch (Exception ignored) {
            }
        }
    }
}
