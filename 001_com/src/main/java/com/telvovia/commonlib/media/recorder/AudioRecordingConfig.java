/*
 * Describes a mono PCM format as a sample rate and a sample width in bytes, which isValid limits
 * to 8000 or 16000 Hz and 1 or 2 bytes, and converts between durations and byte counts. The
 * constructors and readFromStream call validate, so those paths throw IllegalArgumentException for
 * other values, while assign copies without checking. isSupported probes the device by opening and
 * releasing real AudioRecord and AudioTrack instances. The two fields are serialized after a
 * version byte and also drive equality and hashing.
 */
package com.telvovia.commonlib.media.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.io.SerializableInputStream;
import com.telvovia.commonlib.io.SerializableItf;
import com.telvovia.commonlib.io.SerializableOutputStream;

import java.io.IOException;
import java.util.Arrays;

public class AudioRecordingConfig implements SerializableItf {
    private final static byte SERIALIZABLE_FORMAT_VERSION_1 = 1;

    /**
     * Defaults of 8000 Hz and one byte per sample pass validation.
     */
    private int mSampleRate = 8000;
    private int mBytesPerChannel = 1;

    public AudioRecordingConfig() {
        validate();
    }

    public AudioRecordingConfig(int sampleRate, int bytesPerChannel) {
        mSampleRate = sampleRate;
        mBytesPerChannel = bytesPerChannel;
        validate();
    }

    public AudioRecordingConfig(AudioRecordingConfig config) {
        assign(config);
        validate();
    }

    public AudioRecordingConfig duplicate() {
        return new AudioRecordingConfig(this);
    }

    public void assign(AudioRecordingConfig config) {
        if (config != null) {
            mSampleRate = config.mSampleRate;
            mBytesPerChannel = config.mBytesPerChannel;
        }
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getBytesPerChannel() {
        return mBytesPerChannel;
    }

    public int getBytesPerMs() {
        // Integer division by 1000 is exact for both valid rates: 8000 Hz with 2 bytes gives 8 * 2
        // = 16 bytes per ms.
        return (mSampleRate / 1000) * mBytesPerChannel;
    }

    /**
     * Duration is in milliseconds; the product is rounded down to a whole sample and negative
     * durations yield 0, so 16 bytes per ms and 5 ms give 80.
     */
    public long durationToBytesCount(long duration) {
        final long bytesCount = getBytesPerMs() * duration;
        return Math.max(bytesCount - (bytesCount % mBytesPerChannel), 0L);
    }

    public void validate() {
        if (!isValid()) {
            throw new IllegalArgumentException();
        }
    }

    public boolean isValid(){
        if (mSampleRate != 8000 && mSampleRate != 16000) {
            return false;
        }
        if (mBytesPerChannel != 1 && mBytesPerChannel != 2) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isSupported(){
        return isRecordingSupported(MediaRecorder.AudioSource.DEFAULT)
                && isRecordingSupported(MediaRecorder.AudioSource.MIC)
                && isRecordingSupported(MediaRecorder.AudioSource.CAMCORDER)
                && isPlaybackSupported();
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean isRecordingSupported(int audioSource) {
        final int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        final int pcmFormat = mBytesPerChannel == 1 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        // getMinBufferSize returns a non-positive error value for parameters the device rejects,
        // and that is treated as unsupported without creating a recorder.
        final int bufferSize = AudioRecord.getMinBufferSize(mSampleRate, channelConfig, pcmFormat);
        if (bufferSize > 0) {
            AudioRecord ar = null;
            boolean success = false;
            try {
                // Creating a real recorder is how the device's acceptance of this combination is
                // tested; any exception counts as unsupported, and the finally block releases the
                // recorder whatever happens so the input is not held.
                ar = new AudioRecord(audioSource, mSampleRate, channelConfig, pcmFormat, bufferSize);
                success = ar.getState() == AudioRecord.STATE_INITIALIZED;
            } catch (Exception e) {

            } finally {
                if (ar != null) {
                    try {
                        ar.release();
                    } catch (Exception e) {

                    }
                }
            }
            return success;
        }
        return false;
    }

    @SuppressWarnings({"BooleanMethodIsAlwaysInverted", "deprecation"})
    public boolean isPlaybackSupported() {
        final int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        final int pcmFormat = mBytesPerChannel == 1 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        final int bufferSize = AudioTrack.getMinBufferSize(mSampleRate, channelConfig, pcmFormat);
        if (bufferSize > 0) {
            AudioTrack at = null;
            boolean success = false;
            try {
                // Runs the same probe for output, on the music stream in streaming mode, again
                // released in finally.
                at = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate, channelConfig, pcmFormat, bufferSize, AudioTrack.MODE_STREAM);
                success = at.getState() == AudioTrack.STATE_INITIALIZED;
            } catch (Exception e) {

            } finally {
                if (at != null) {
                    try {
                        at.release();
                    } catch (Exception e) {

                    }
                }
            }
            return success;
        }
        return false;
    }

    /**
     * Equal when both rate and sample width match; the same instance is equal without any field
     * comparison.
     */
    public boolean equalsTo(AudioRecordingConfig config) {
        if (config != this) {
            if (config == null) {
                return false;
            }
            if (mSampleRate != config.mSampleRate) {
                return false;
            }
            if (mBytesPerChannel != config.mBytesPerChannel) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null-tolerant form: two nulls are equal, but one null is not.
     */
    public static boolean equalsTo(AudioRecordingConfig c1, AudioRecordingConfig c2) {
        return c1 != null
                ? c1.equalsTo(c2)
                : c2 == null;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equalsTo compares, so equal configs hash alike;
        // AudioRecordingHeader writes this value into its checksum.
        return Arrays.hashCode(new int[]{mSampleRate, mBytesPerChannel});
    }

    @Override
    public void writeToStream(@NonNull SerializableOutputStream ostream) throws IOException {
        // Writes a version byte before the fields, and readFromStream reads them back in the same
        // order.
        Utils.serializeDataFormatVersion(ostream, SERIALIZABLE_FORMAT_VERSION_1);
        ostream.writeInt(mSampleRate);
        ostream.writeInt(mBytesPerChannel);
    }

    @Override
    public void readFromStream(@NonNull SerializableInputStream istream) throws IOException {
        Utils.deserializeDataFormatVersion(istream, SERIALIZABLE_FORMAT_VERSION_1);
        mSampleRate = istream.readInt();
        mBytesPerChannel = istream.readInt();
        // Rejects a stream holding an unsupported rate or width with IllegalArgumentException,
        // after the fields have already been overwritten.
        validate();
    }

    @Override
    public String toString() {
        return "Audio Rec Configuration: [" + mSampleRate + ", " + mBytesPerChannel + "]";
    }
}
