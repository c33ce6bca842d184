/*
 * Holds one recording's file, a private copy of its format and descriptive info, the running count
 * of PCM bytes and a downsampled amplitude track. As buffers arrive, processRecBuffer adds their
 * size to the byte count and folds their samples into peak values, one per 1/20 s, while truncate
 * shortens both the count and the amplitude list. Length and amplitude updates take mLock, which
 * getLock exposes so callers can read the amplitudes consistently.
 */
package com.telvovia.commonlib.media.recorder;

import com.telvovia.commonlib.utils.Assert;

import java.io.File;

public class AudioRecording {
    private final Object mLock = new Object();
    /**
     * Amplitude values per second; with 8000 Hz 8-bit audio this gives one value per 400 bytes,
     * that is 50 ms.
     */
    private final int mAmplitudesRate = 20;
    private final Amplitudes mAmplitudes = new Amplitudes();
    private File mFile = null;
    private AudioRecordingConfig mConfig = null;
    private AudioRecordingInfo mInfo = null;
    private long mPcmDataLength = 0L;
    /**
     * Running peak of the samples since the last stored amplitude, reset at each amplitude
     * boundary.
     */
    private int mMaxAmplitude = 0;

    public AudioRecording(File file, AudioRecordingConfig config, AudioRecordingInfo info) {
        this(file, config, info, 0L, null);
    }

    public AudioRecording(File file, AudioRecordingConfig config, AudioRecordingInfo info, long pcmDataLength, Amplitudes amplitudes) {
        mFile = file;
        // Config and info are duplicated so later changes to the caller's objects do not alter
        // this recording; the file reference is shared.
        mConfig = config != null ? config.duplicate() : null;
        mInfo = info != null ? info.duplicate() : null;
        mPcmDataLength = pcmDataLength;
        mAmplitudes.assign(amplitudes);
    }

    public AudioRecording(AudioRecording recording) {
        assign(recording);
    }

    public AudioRecording duplicate() {
        return new AudioRecording(this);
    }

    public void assign(AudioRecording recording) {
        if (null != recording) {
            mFile = recording.mFile;
            mConfig = recording.mConfig != null ? recording.mConfig.duplicate() : null;
            mInfo = recording.mInfo != null ? recording.mInfo.duplicate() : null;
            mPcmDataLength = recording.mPcmDataLength;
            mAmplitudes.assign(recording.mAmplitudes);
        }
    }

    public File getFile() {
        return mFile;
    }

    public AudioRecordingConfig getConfig() {
        return mConfig;
    }

    public AudioRecordingInfo getInfo() {
        return mInfo;
    }

    public long getPcmDataLength() {
        return mPcmDataLength;
    }

    /**
     * Length in milliseconds: 16000 Hz 16-bit audio has 32 bytes per ms, so 64000 bytes give 2000
     * ms; the result is zero with no config or no data.
     */
    public long getLength() {
        synchronized (mLock) {
            final int bytesPerMs = mConfig != null ? mConfig.getBytesPerMs() : 0;
            return mPcmDataLength > 0 && bytesPerMs > 0 ? mPcmDataLength / bytesPerMs : 0;
        }
    }

    public int getAmplitudesRate() {
        return mAmplitudesRate;
    }

    public Amplitudes getAmplitudes() {
        return mAmplitudes;
    }

    public Object getLock() {
        return mLock;
    }

    /**
     * Adds count first, because processAmplitudes locates each sample by subtracting count back
     * from the updated total.
     */
    void processRecBuffer(byte[] buffer, final int count) {
        synchronized (mLock) {
            mPcmDataLength += count;
            processAmplitudes(buffer, count);
        }
    }

    void truncate(long dataLength) {
        synchronized (mLock) {
            // Only shortens: the new length is clamped at 0 and never exceeds the current one.
            mPcmDataLength = Math.min(mPcmDataLength, Math.max(dataLength, 0));

            // Just for debugging, there is no way to write the odd bytes of file
            Assert.ASSERT(mConfig == null || mPcmDataLength % mConfig.getBytesPerChannel() == 0);

            if (mAmplitudes != null && mConfig != null && mConfig.isValid()) {
                final int bytesPerAmplitude = mConfig.getBytesPerMs() * 1000 / mAmplitudesRate;

                // Amplitude count kept for the new length; with 400 bytes per amplitude and 1000
                // bytes left, (1000 + 200) / 400 keeps 3.
                final int newSize = (int) ((mPcmDataLength + mPcmDataLength % bytesPerAmplitude) / bytesPerAmplitude);
                mAmplitudes.truncate(newSize);
            }
        }
    }

    private void processAmplitudes(byte[] buffer, final int count) {
        synchronized (mLock) {
            if (mConfig != null && mConfig.isValid()) {
                final int bytesPerChannel = mConfig.getBytesPerChannel();
                final int bytesPerAmplitude = mConfig.getBytesPerMs() * 1000 / mAmplitudesRate;

                // Steps one sample at a time and ignores a trailing partial sample.
                for (int i = 0; i < count - (count % bytesPerChannel); i += bytesPerChannel) {
                    // Absolute byte offset of this sample within the whole recording.
                    final long byteNumber = mPcmDataLength - count + i;

                    // 8-bit PCM is unsigned and centred on 128; 16-bit is little-endian signed,
                    // built from a masked low byte and a sign-extended high byte.
                    final int amplitude = bytesPerChannel == 1
                            ? Math.abs((buffer[i] & 0xFF) - 128)
                            : bytesPerChannel == 2
                            ? Math.abs((buffer[i] & 0xFF) | (buffer[i + 1] << 8))
                            : 0;

                    final int maxAmplitude = bytesPerChannel == 1
                            ? 128
                            : bytesPerChannel == 2
                            ? 32768
                            : Integer.MIN_VALUE;

                    if (mMaxAmplitude < amplitude) {
                        mMaxAmplitude = amplitude;
                    }

                    // At each multiple of bytesPerAmplitude, the peak is scaled from full scale to
                    // Amplitudes.MAX_AMPLITUDE and appended until the list reaches that boundary's
                    // index; the sample at the boundary is already included in that peak.
                    if (byteNumber > 0 && bytesPerAmplitude > 0 && (byteNumber % bytesPerAmplitude) == 0) {
                        //append amplitudes to the last index
                        final int amplitudeIndex = (int) (byteNumber) / bytesPerAmplitude;
                        while (mAmplitudes.size() < amplitudeIndex) {
                            mAmplitudes.add((int) (((double) mMaxAmplitude / maxAmplitude) * Amplitudes.MAX_AMPLITUDE));
                        }
                        mMaxAmplitude = 0;
                    }
                }
            }
        }
    }
}
