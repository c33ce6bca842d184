/*
 * Pairs a recording's format config with its info and serializes them with a checksum.
 * writeToStream writes a version byte, both objects and then hashCode; readFromStream reads them
 * back and throws IOException when the recomputed hash differs, so a damaged or mismatched header
 * is rejected. Both constructors and assign take copies of the objects passed in.
 */
package com.telvovia.commonlib.media.recorder;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.io.SerializableInputStream;
import com.telvovia.commonlib.io.SerializableItf;
import com.telvovia.commonlib.io.SerializableOutputStream;

import java.io.IOException;
import java.util.Arrays;

public class AudioRecordingHeader implements SerializableItf {
    private static final byte SERIALIZABLE_FORMAT_VERSION_1 = 1;
    public static final int HEADER_FIXED_LENGTH = 1024;

    private AudioRecordingConfig mConfig = null;
    private AudioRecordingInfo mInfo = null;

    public AudioRecordingHeader() {

    }

    public AudioRecordingHeader(AudioRecordingConfig config, AudioRecordingInfo info) {
        mConfig = config != null ? config.duplicate() : null;
        mInfo = info != null ? info.duplicate() : null;
    }

    /**
     * Builds both parts from raw values, so the config validation and the title trimming of those
     * classes apply here.
     */
    public AudioRecordingHeader(int sampleRate, int bytesPerChannel, String title, String tag, long maxDuration) {
        mConfig = new AudioRecordingConfig(sampleRate, bytesPerChannel);
        mInfo = new AudioRecordingInfo(title, tag, maxDuration);
    }

    public AudioRecordingHeader(AudioRecordingHeader header) {
        assign(header);
    }

    public AudioRecordingHeader duplicate() {
        return new AudioRecordingHeader(this);
    }

    public void assign(AudioRecordingHeader header) {
        if (header != null) {
            mConfig = header.mConfig != null ? header.mConfig.duplicate() : null;
            mInfo = header.mInfo != null ? header.mInfo.duplicate() : null;
        }
    }

    public AudioRecordingConfig getConfig() {
        return mConfig;
    }

    public AudioRecordingInfo getInfo() {
        return mInfo;
    }

    @Override
    public int hashCode() {
        // Combines the parts' own hash codes, using zero for a missing part; this is the value
        // written as the checksum.
        return Arrays.hashCode(new int[]{mConfig != null ? mConfig.hashCode() : 0, mInfo != null ? mInfo.hashCode() : 0});
    }

    @Override
    public void writeToStream(@NonNull SerializableOutputStream ostream) throws IOException {
        Utils.serializeDataFormatVersion(ostream, SERIALIZABLE_FORMAT_VERSION_1);
        ostream.writeSerializableObject(mConfig);
        ostream.writeSerializableObject(mInfo);
        ostream.writeInt(hashCode());
    }

    @Override
    public void readFromStream(@NonNull SerializableInputStream istream) throws IOException {
        Utils.deserializeDataFormatVersion(istream, SERIALIZABLE_FORMAT_VERSION_1);
        mConfig = istream.readSerializableObject(AudioRecordingConfig.class);
        mInfo = istream.readSerializableObject(AudioRecordingInfo.class);
        // The checksum is compared against the freshly read objects, so it has to be read after
        // both of them.
        if (hashCode() != istream.readInt()) {
            throw new IOException("Wrong checksum");
        }
    }
}
