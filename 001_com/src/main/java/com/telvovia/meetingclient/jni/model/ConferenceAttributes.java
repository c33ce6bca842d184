/*
 * Conference state: number, id, lock, recording and Q&A flags, and creation time. initialize
 * parses it from a string array, it can be copied or reset, and it is carried field by field
 * across a Parcel. A nonzero id is the only test of validity.
 */
package com.telvovia.meetingclient.jni.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConferenceAttributes implements Parcelable {
    public long mConferenceNumber = 0;
    public long mConferenceId = 0;
    public boolean mIsLockActive = false;
    public boolean mIsRecordingActive = false;
    public boolean mIsQaActive = false;
    public long mCreationTime = 0;

    public ConferenceAttributes() {
    }

    /**
     * The read order must match writeToParcel exactly: two longs, three booleans stored as bytes,
     * then the creation time.
     */
    public ConferenceAttributes(Parcel input, ClassLoader loader) {
        mConferenceNumber = input.readLong();
        mConferenceId = input.readLong();
        mIsLockActive = (input.readByte() != 0);
        mIsRecordingActive = (input.readByte() != 0);
        mIsQaActive = (input.readByte() != 0);
        mCreationTime = input.readLong();
    }

    /**
     * The field initializers run first, and assign then overwrites all six fields.
     */
    public ConferenceAttributes(ConferenceAttributes conferenceAttributes) {
        assign(conferenceAttributes);
    }

    /**
     * Needs at least 7 entries and reads indexes 1 to 6; index 0 is not read. Example: {x, "12",
     * "34", "TRUE", "false", "no", "99"} gives number 12, id 34, lock true, recording false, Q&A
     * false, creation time 99.
     */
    public void initialize(String[] rtMsgParams) throws Exception {
        if (rtMsgParams == null || rtMsgParams.length < 7) {
            throw new IllegalArgumentException();
        }
        // The reset clears old state first, so fields left unset by a failed parse never keep
        // earlier values.
        reset();
        try {
            mConferenceNumber = Long.parseLong(rtMsgParams[1]);
            mConferenceId = Long.parseLong(rtMsgParams[2]);
            // Matching ignores case, so "TRUE" gives true, while anything else, such as "1" or
            // "yes", gives false.
            mIsLockActive = rtMsgParams[3].equalsIgnoreCase("true");
            mIsRecordingActive = rtMsgParams[4].equalsIgnoreCase("true");
            mIsQaActive = rtMsgParams[5].equalsIgnoreCase("true");
            mCreationTime = Long.parseLong(rtMsgParams[6]);
        } catch (Exception e) {
            reset();
            throw e;
        }
    }

    /**
     * A new or reset instance has id 0, so it counts as invalid.
     */
    public boolean isValid() {
        return mConferenceId != 0;
    }

    public void assign(ConferenceAttributes conferenceAttributes) {
        mConferenceNumber = conferenceAttributes.mConferenceNumber;
        mConferenceId = conferenceAttributes.mConferenceId;
        mIsLockActive = conferenceAttributes.mIsLockActive;
        mIsRecordingActive = conferenceAttributes.mIsRecordingActive;
        mIsQaActive = conferenceAttributes.mIsQaActive;
        mCreationTime = conferenceAttributes.mCreationTime;
    }

    public void reset() {
        mConferenceNumber = 0;
        mConferenceId = 0;
        mIsLockActive = false;
        mIsRecordingActive = false;
        mIsQaActive = false;
        mCreationTime = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        output.writeLong(mConferenceNumber);
        output.writeLong(mConferenceId);
        // Each boolean is written as byte 1 or 0, and the Parcel constructor reads any nonzero
        // byte as true.
        output.writeByte(mIsLockActive ? (byte) 1 : (byte) 0);
        output.writeByte(mIsRecordingActive ? (byte) 1 : (byte) 0);
        output.writeByte(mIsQaActive ? (byte) 1 : (byte) 0);
        output.writeLong(mCreationTime);
    }

    public static final ClassLoaderCreator<ConferenceAttributes> CREATOR = new ClassLoaderCreator<ConferenceAttributes>() {
        @Override
        public ConferenceAttributes createFromParcel(Parcel in) {
            return createFromParcel(in, getClass().getClassLoader());
        }

        @Override
        public ConferenceAttributes createFromParcel(Parcel in, ClassLoader loader) {
            return new ConferenceAttributes(in, loader);
        }

        @Override
        public ConferenceAttributes[] newArray(int size) {
            return new ConferenceAttributes[size];
        }
    };
}
