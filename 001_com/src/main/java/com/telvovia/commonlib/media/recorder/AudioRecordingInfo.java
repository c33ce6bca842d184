/*
 * Carries a recording's title, tag and maximum duration, with copying, null-tolerant comparison,
 * hashing and versioned serialization. The three-argument constructor trims the title to
 * MAX_BULLHORN_TITLE_LENGTH characters, while assign and readFromStream store whatever they are
 * given.
 */
package com.telvovia.commonlib.media.recorder;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.io.SerializableInputStream;
import com.telvovia.commonlib.io.SerializableItf;
import com.telvovia.commonlib.io.SerializableOutputStream;
import com.telvovia.commonlib.utils.TextUtils;

import java.io.IOException;

public class AudioRecordingInfo implements SerializableItf {
    private static final byte SERIALIZABLE_FORMAT_VERSION_1 = 1;
    public static final int MAX_BULLHORN_TITLE_LENGTH = 256;

    private String mTitle = null;
    private String mTag = null;
    private long mMaxDuration = 0L;

    public AudioRecordingInfo() {
    }

    public AudioRecordingInfo(String title, String tag, long maxDuration) {
        // Titles longer than 256 characters are cut to their first 256; null or shorter titles are
        // kept as they are.
        mTitle = title != null && title.length() > MAX_BULLHORN_TITLE_LENGTH
                ? title.substring(0, MAX_BULLHORN_TITLE_LENGTH)
                : title;
        mMaxDuration = maxDuration;
        mTag = tag;
    }

    public AudioRecordingInfo(AudioRecordingInfo info) {
        assign(info);
    }

    public AudioRecordingInfo duplicate() {
        return new AudioRecordingInfo(this);
    }

    public void assign(AudioRecordingInfo info) {
        if (info != null) {
            mTitle = info.mTitle;
            mMaxDuration = info.mMaxDuration;
            mTag = info.mTag;
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTag() {
        return mTag;
    }

    public long getMaxDuration() {
        return mMaxDuration;
    }

    /**
     * Strings are compared through TextUtils.equals so that two null titles or tags count as
     * equal.
     */
    public boolean equalsTo(AudioRecordingInfo info) {
        if (info != this) {
            if (info == null) {
                return false;
            }
            if (!TextUtils.equals(mTitle, info.mTitle)) {
                return false;
            }
            if (!TextUtils.equals(mTag, info.mTag)) {
                return false;
            }
            if (mMaxDuration != info.mMaxDuration) {
                return false;
            }
        }
        return true;
    }

    public static boolean equalsTo(AudioRecordingInfo i1, AudioRecordingInfo i2) {
        return i1 != null
                ? i1.equalsTo(i2)
                : i2 == null;
    }

    @Override
    public int hashCode() {
        // Feeds AudioRecordingHeader's checksum, so any change to this formula changes the value
        // written into saved headers and makes headers written earlier fail to read.
        return (null != mTitle ? mTitle.hashCode() : 0)
                + 31 * (null != mTag ? mTag.hashCode() : 0)
                + 31 * (int) (mMaxDuration ^ (mMaxDuration >>> 32));
    }

    @Override
    public void writeToStream(@NonNull SerializableOutputStream ostream) throws IOException {
        // Field order here and in readFromStream must match: version, title, tag, then max
        // duration.
        Utils.serializeDataFormatVersion(ostream, SERIALIZABLE_FORMAT_VERSION_1);
        ostream.writeString(mTitle);
        ostream.writeString(mTag);
        ostream.writeLong(mMaxDuration);
    }

    @Override
    public void readFromStream(@NonNull SerializableInputStream istream) throws IOException {
        Utils.deserializeDataFormatVersion(istream, SERIALIZABLE_FORMAT_VERSION_1);
        mTitle = istream.readString();
        mTag = istream.readString();
        mMaxDuration = istream.readLong();
    }

    @Override
    public String toString() {
        // The tag is left out of this text.
        return "Audio Rec Info: [" + mTitle + ", " + mMaxDuration + "]";
    }
}
