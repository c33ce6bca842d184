/*
 * Stores a session's Qa state: a request flag, a talk flag and a request time. Instances come from
 * a session id, a Parcel, another instance, or an array of text fields.
 */
package com.telvovia.meetingclient.jni.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionQaAttributes implements Parcelable {

    public long mSessionId = 0L;
    public boolean mIsQaRequest = false;
    public boolean mIsQaTalk = false;
    public long mQaRequestTime = 0L;

    public SessionQaAttributes(final long sessionId) {
        mSessionId = sessionId;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, and reads booleans from bytes,
     * where any nonzero byte is true.
     */
    public SessionQaAttributes(final Parcel parcel, final ClassLoader loader) {
        mSessionId = parcel.readLong();
        mIsQaRequest = (parcel.readByte() != 0);
        mIsQaTalk = (parcel.readByte() != 0);
        mQaRequestTime = parcel.readLong();
    }

    public SessionQaAttributes(final SessionQaAttributes other) {
        assign(other);
    }

    /**
     * Needs at least five elements and ignores params[0]. For example, {"x", "42", "TRUE", "no",
     * "1700"} gives id 42, request true, talk false and time 1700. Any text other than "true", in
     * any letter case, reads as false. A non-numeric id or time makes Long.parseLong throw
     * NumberFormatException, and a null flag element throws NullPointerException.
     */
    public SessionQaAttributes(final String params[]) throws Exception {
        if ((params == null) || (params.length < 5)) {
            throw new IllegalArgumentException();
        }

        mSessionId = Long.parseLong(params[1]);
        mIsQaRequest = (params[2].equalsIgnoreCase("true"));
        mIsQaTalk = (params[3].equalsIgnoreCase("true"));
        mQaRequestTime = Long.parseLong(params[4]);
    }

    /**
     * Copies all four fields; a null other throws NullPointerException.
     */
    public void assign(final SessionQaAttributes other) {
        mSessionId = other.mSessionId;
        mIsQaRequest = other.mIsQaRequest;
        mIsQaTalk = other.mIsQaTalk;
        mQaRequestTime = other.mQaRequestTime;
    }

    public static final Parcelable.ClassLoaderCreator<SessionQaAttributes> CREATOR = new Parcelable.ClassLoaderCreator<SessionQaAttributes>() {
        @Override
        public SessionQaAttributes createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new SessionQaAttributes(parcel, classLoader);
        }

        @Override
        public SessionQaAttributes createFromParcel(Parcel parcel) {
            return createFromParcel(parcel, getClass().getClassLoader());
        }

        @Override
        public SessionQaAttributes[] newArray(int size) {
            return new SessionQaAttributes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(mSessionId);
        parcel.writeByte((byte) (mIsQaRequest ? 1 : 0));
        parcel.writeByte((byte) (mIsQaTalk ? 1 : 0));
        parcel.writeLong(mQaRequestTime);
    }
}
