/*
 * Converts a raw PCM recording file into an AAC audio file, running as an async job that reports
 * percent progress. doExecute validates the files, reads the AudioRecordingHeader at the start of
 * the input to get the recording config, and recreates an empty output file. encode then skips the
 * 1024-byte header and feeds PCM through a MediaCodec AAC encoder into a MediaMuxer writing a
 * temporary MPEG-4 file. QuickTimeExtension.rearrangeAtoms then turns that temporary file into the
 * output file. mProgress is written by the encoding thread and copied for readers under
 * mProgressLock.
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

public class EncodeAudioRecordingJob extends AsyncJob<OperationProgress, VoidResult> {

    private static final Log.Logger LOGGER = new Log.Logger(EncodeAudioRecordingJob.class);

    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int BIT_RATE = 32000;
    /**
     * Size of the scratch array that the PCM readers fill before copying or widening the bytes
     * into a codec input buffer.
     */
    private static final int PCM_INPUT_BUFFER_SIZE = 32 * 1024;
    /**
     * MediaCodec dequeue timeouts are in microseconds, so each dequeue call waits at most 1 ms
     * before returning -1.
     */
    private static final int BUFFER_DEQUEUE_TIMEOUT = 1000;

    /**
     * Guards mProgress, which encode updates on the job thread while getProgress may copy it from
     * another thread.
     */
    private final Object mProgressLock = new Object();
    private final File mInputFile;
    private final File mOutputFile;
    private final OperationProgress mProgress = new OperationProgress();

    public EncodeAudioRecordingJob(File inputFile, File outputFile) {
        mInputFile = inputFile;
        mOutputFile = outputFile;
    }

    public File getInputFile() {
        return mInputFile;
    }

    public File getOutputFile() {
        return mOutputFile;
    }

    /**
     * Returns a copy taken under the lock, so later updates by the encoder do not change what the
     * caller holds.
     */
    public OperationProgress getProgress() {
        synchronized (mProgressLock) {
            return new OperationProgress(mProgress);
        }
    }

    /**
     * Reports whether any EncodeAudioRecordingJob is currently registered in AsyncTasks, not just
     * this instance.
     */
    public static boolean isActive() {
        // A mutable holder is needed because the anonymous iterator can only capture effectively
        // final locals.
        final Primitives.MutableBoolean isActive = new Primitives.MutableBoolean(false);
        AsyncTasks.getInstance().iterateOverTasks(new AsyncTasks.Iterator() {
            @Override
            public boolean onIteration(@NonNull AsyncTask<?, ?> task) {
                if (task.getJob() instanceof EncodeAudioRecordingJob) {
                    isActive.set(true);
                    // Returning false stops the iteration at the first match.
                    return false;
                }
                return true;
            }
        });
        return isActive.get();
    }

    @Override
    protected @NonNull
    VoidResult doExecute(@Nullable AsyncTask<?, ?> asyncTask, @Nullable final ProgressHandler<OperationProgress> progressHandler) throws Exception {
        // Each failure maps to its own RecorderException code: 1 for missing file objects, 3 for a
        // missing input file, 0 for a missing config and 5 when the output file cannot be created.
        if (mInputFile == null || mOutputFile == null) {
            throw new RecorderException(1,
                    "Either input file or output file is NULL");
        }
        if (!mInputFile.exists()) {
            throw new RecorderException(3,
                    "Input file is not found: " + mInputFile.getAbsolutePath());
        }
        final AudioRecordingConfig recordingConfig;
        recordingConfig = readRecordingConfig(mInputFile);
        if (recordingConfig == null) {
            throw new RecorderException(0,
                    "Recording config in NULL");
        }
        // Any existing output is deleted first, so createNewFile below always starts from an empty
        // file with its parent directories in place.
        if (mOutputFile.exists()) {
            if (!mOutputFile.delete()) {
                throw new RecorderException(5,
                        "Failed to create output file");
            }
        }
        if (!FileUtils.createDirectoryForFile(mOutputFile)
                || !mOutputFile.createNewFile()) {
            throw new RecorderException(5,
                    "Failed to create output file");
        }
        // The encoder writes to a temporary file, and rearrangeAtoms then reads it and produces
        // mOutputFile.
        final File encodedFile = createTempFile();
        try {
            encode(recordingConfig, mInputFile, encodedFile, progressHandler);
            QuickTimeExtension.rearrangeAtoms(encodedFile, mOutputFile);
        } finally {
            // The temporary file is removed whether encoding and rearranging succeed or throw.
            FileUtils.deleteFile(encodedFile);
        }
        return VoidResult.getInstance();
    }

    private File createTempFile() throws IOException {
        final File directory = Application.getInstance().getTempDirectory();
        // A null temp directory from Application leads to the IOException below instead of a file.
        final File file = directory != null ? File.createTempFile("file_", ".tmp", directory) : null;
        if (file != null) {
            return file;
        } else {
            throw new IOException("Failed to create unique file");
        }
    }

    /**
     * Drives the encoder in rounds. Each round fills every free input buffer with PCM, drains
     * every ready output buffer into the muxer, and updates progress. The loop ends once the
     * end-of-stream flag has been both queued and received, or when the job is canceled.
     */
    private void encode(AudioRecordingConfig recordingConfig,
                        File inputFile,
                        File outputFile,
                        @Nullable final ProgressHandler<OperationProgress> progressHandler) throws Exception {
        long presentationTimeUs = 0;
        int audioTrackIndex = 0;
        final RandomAccessFile recFile = new RandomAccessFile(inputFile, "r");
        // The stream reads through the file's channel, so the seek on recFile below also moves the
        // stream past the header.
        final InputStream istream = Channels.newInputStream(recFile.getChannel());
        try {
            // Skip the recording header
            recFile.seek(1024L);
            try {
                // Any failure from here on, other than a RecorderException, is rethrown as code 8
                // by the outer catch.
                final MediaMuxer mux = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                MediaCodec codec = null;
                try {
                    MediaFormat outputFormat = MediaFormat.createAudioFormat(
                            MIME_TYPE,
                            recordingConfig.getSampleRate(),
                            1 /*channelCount*/);
                    codec = MediaCodec.createEncoderByType(MIME_TYPE);
                    // The encoder is set up for AAC-LC, mono, at the recording's sample rate and a
                    // 32 kbps bit rate.
                    outputFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                    outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
                    try {
                        codec.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                        codec.start();
                    } catch (Exception e) {
                        // Configure and start failures are reported as RecorderException code 8
                        // with the codec's message.
                        throw new RecorderException(8, e.getMessage());
                    }
                    final ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
                    final ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();
                    final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                    final byte[] pcmInputBuffer = new byte[PCM_INPUT_BUFFER_SIZE];
                    boolean inputDataAvailable = true;
                    boolean outputDataAvailable = true;
                    int bytesCountToEncode = 0;
                    // Here durationMsToEncode equals 1000 times the file length divided by bytes
                    // per ms, so its unit matches presentationTimeUs. For example, 320,000 bytes
                    // at 32 bytes/ms gives 10,000,000.
                    long bytesCountToEncodeTotal = recFile.length();
                    final long durationMsToEncode = 1000 * bytesCountToEncodeTotal / recordingConfig.getBytesPerMs();
                    while (true) {
                        int inputBufferIndex = 0;
                        int outputBufferIndex = 0;
                        // Keeps filling input buffers until none is free within the timeout (-1)
                        // or the PCM source is exhausted.
                        while (inputBufferIndex != -1 && inputDataAvailable) {
                            inputBufferIndex = codec.dequeueInputBuffer(BUFFER_DEQUEUE_TIMEOUT);
                            if (inputBufferIndex >= 0) {
                                final ByteBuffer buffer = codecInputBuffers[inputBufferIndex];
                                buffer.clear();
                                // readPcmStream always fills the buffer to its full limit and pads
                                // with zeros, so buffer.limit() is the number of bytes queued.
                                inputDataAvailable = readPcmStream(recordingConfig, istream, pcmInputBuffer, buffer);
                                bytesCountToEncode += buffer.limit();
                                // The running total includes this buffer. For example, 32768 bytes
                                // at 16000 Hz gives 500000*32768/16000 = 1,024,000 µs.
                                final long byteCountEncoded = bytesCountToEncode;
                                // 16-bit mono PCM: two bytes per sample
                                final long inputPresentationTimeUs = 500000L * byteCountEncoded / recordingConfig.getSampleRate();
                                // The last read may hold real tail samples, so it is queued at
                                // full size together with the end-of-stream flag.
                                final int size = buffer.limit();
                                final int flags = inputDataAvailable ? 0 : MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                                // Offset and size are passed explicitly because the fill left the
                                // buffer's position at its end rather than flipping it.
                                codec.queueInputBuffer(inputBufferIndex, 0, size, inputPresentationTimeUs, flags);
                            }
                        }
                        // Drains output until the codec has nothing ready (-1) or reports end of
                        // stream.
                        while (outputBufferIndex != -1 && outputDataAvailable) {
                            outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, BUFFER_DEQUEUE_TIMEOUT);
                            // This is a bit test, so an end-of-stream buffer that also
                            // carries another flag still stops the loop.
                            outputDataAvailable = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0);
                            if (outputBufferIndex >= 0) {
                                final ByteBuffer outBuffer = codecOutputBuffers[outputBufferIndex];
                                final boolean isConfig = ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0);
                                // Codec-config buffers are not written as samples; the muxer gets
                                // that data through the format passed to addTrack.
                                if (!isConfig && bufferInfo.size != 0) {
                                    mux.writeSampleData(audioTrackIndex, outBuffer, bufferInfo);
                                    // The timestamp of the last written sample drives the progress
                                    // figure below.
                                    presentationTimeUs = bufferInfo.presentationTimeUs;
                                }
                                codec.releaseOutputBuffer(outputBufferIndex, false);
                            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                // The muxer can only be given its track and started once the codec
                                // reports its actual output format.
                                outputFormat = codec.getOutputFormat();
                                audioTrackIndex = mux.addTrack(outputFormat);
                                mux.start();
                            }
                        }
                        // Percent done is the last written timestamp over the total, clamped to
                        // 0..100. For example, 2,500,000 over 10,000,000 gives 25. A non-positive
                        // total leaves it at 0 and avoids dividing by zero.
                        int completeness = 0;
                        if (durationMsToEncode > 0) {
                            completeness = (int) (100 * presentationTimeUs / durationMsToEncode);
                            completeness = Math.min(completeness, 100);
                            completeness = Math.max(completeness, 0);
                        }
                        // Progress is stored and posted only when the whole percent changes, which
                        // keeps the number of posts to the handler low.
                        if (mProgress.getCompleteness() != completeness) {
                            synchronized (mProgressLock) {
                                mProgress.update(completeness);
                            }
                            if (progressHandler != null) {
                                progressHandler.postProgress(mProgress.duplicate());
                            }
                        }
                        if (!inputDataAvailable && !outputDataAvailable) {
                            break;
                        }
                        // Cancellation is checked once per round, after that round's input and
                        // output have been handled.
                        if (isCanceled()) {
                            break;
                        }
                    }
                } finally {
                    // Each stop and release call has its own try, so one failure is logged without
                    // skipping the rest of the teardown.
                    if (codec != null) {
                        try {
                            codec.stop();
                        } catch (Exception e) {
                            LOGGER.e("Failed to stop codec");
                        }
                        try {
                            codec.release();
                        } catch (Exception e) {
                            LOGGER.e("Failed to release codec");
                        }
                    }
                    try {
                        mux.stop();
                    } catch (Exception e) {
                        LOGGER.e("Failed to stop mux");
                    }
                    try {
                        mux.release();
                    } catch (Exception e) {
                        LOGGER.e("Failed to release mux");
                    }
                }
            } catch (RecorderException e) {
                // RecorderExceptions already carry their own code and pass through unchanged.
                throw e;
            } catch (Exception e) {
                throw new RecorderException(8, e.getMessage());
            }
        } finally {
            // Close errors are ignored so they cannot replace an exception already thrown from the
            // encoding.
            try {
                istream.close();
            } catch (Exception e) {
            }
            try {
                recFile.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only 1- and 2-byte samples are supported; any other size is rejected with code 0.
     */
    private boolean readPcmStream(AudioRecordingConfig recordingConfig, InputStream istream, byte[] readerBuffer, ByteBuffer encoderBuffer) throws Exception {
        if (recordingConfig.getBytesPerChannel() == 1) {
            return read1BytePcmStream(istream, readerBuffer, encoderBuffer);
        } else if (recordingConfig.getBytesPerChannel() == 2) {
            return read2BytesPcmStream(istream, readerBuffer, encoderBuffer);
        } else {
            throw new RecorderException(0,
                    "Invalid 'bytes per channel' param: " + recordingConfig.getBytesPerChannel());
        }
    }

    // Converts unsigned 8-bit samples to signed 16-bit little-endian samples
    private boolean read1BytePcmStream(InputStream istream, byte[] readerBuffer, ByteBuffer encoderBuffer) throws Exception {
        // Reads half as many source bytes as the encoder buffer holds, since each 8-bit sample
        // becomes two bytes. For example, 0xFF becomes 127 << 8 = 32512, written as 0x00 then
        // 0x7F, and 0x80 becomes 0.
        int bytesCount = 0;
        int pos = 0;
        final int size = encoderBuffer.limit() / 2;
        encoderBuffer.clear();
        while (pos < size) {
            bytesCount = istream.read(readerBuffer, pos, size - pos);
            if (bytesCount < 0) {
                break;
            }
            int sample;
            for (int i = 0; i < bytesCount; i++) {
                sample = (readerBuffer[pos] & 0xFF) - 128;
                sample = sample << 8;
                encoderBuffer.put((byte) (sample & 0xFF));
                encoderBuffer.put((byte) ((sample >>> 8) & 0xFF));
                pos++;
            }
        }
        // A short final read is padded with silence (zero bytes) up to the buffer's limit.
        while (encoderBuffer.position() < encoderBuffer.limit()) {
            encoderBuffer.put((byte) 0);
        }
        // Returns true unless the last read hit end of stream. If a read fills the buffer exactly
        // at the end, the next call returns false with an all-silent buffer.
        return (bytesCount != -1);
    }

    /**
     * 16-bit input is already in the codec's sample format, so bytes are copied straight into the
     * encoder buffer.
     */
    private boolean read2BytesPcmStream(InputStream istream, byte[] readerBuffer, ByteBuffer encoderBuffer) throws Exception {
        int bytesCount = 0;
        int pos = 0;
        final int size = encoderBuffer.limit();
        encoderBuffer.clear();
        while (pos < size) {
            bytesCount = istream.read(readerBuffer, pos, size - pos);
            if (bytesCount < 0) {
                break;
            }
            if (bytesCount > 0) {
                encoderBuffer.put(readerBuffer, pos, bytesCount);
                pos += bytesCount;
            }
        }
        while (encoderBuffer.position() < encoderBuffer.limit()) {
            encoderBuffer.put((byte) 0);
        }
        return (bytesCount != -1);
    }

    /**
     * Deserializes the AudioRecordingHeader from the start of the file and returns its config,
     * provided the config is present and isValid passes.
     */
    private AudioRecordingConfig readRecordingConfig(File file) throws Exception {
        if (file != null) {
            if (file.exists()) {
                final RandomAccessFile recFile = new RandomAccessFile(file, "r");
                final SerializableInputStream istream = new SerializableInputStream(Channels.newInputStream(recFile.getChannel()));
                try {
                    AudioRecordingHeader header;
                    AudioRecordingConfig config = null;
                    try {
                        header = istream.readSerializableObject(AudioRecordingHeader.class);
                        config = (header != null ? header.getConfig() : null);
                        if (config == null || !config.isValid()) {
                            throw new RecorderException(4,
                                    "Recording config is corrupted");
                        }
                        return config;
                    } catch (Exception e) {
                        // Read errors and a missing or invalid config both surface as code 4,
                        // keeping the underlying message.
                        throw new RecorderException(4, e.getMessage());
                    }
                } finally {
                    try {
                        istream.close();
                    } catch (Exception e) {
                    }
                    try {
                        recFile.close();
                    } catch (Exception e) {
                    }
                }
            } else {
                throw new RecorderException(3,
                        "Input file is not found: " + file.getAbsolutePath());
            }
        } else {
            throw new RecorderException(1,
                    "Input file is NULL");
        }
    }
}
