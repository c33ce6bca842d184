/*
 * Holds a session id and a sub-conference number and carries them between processes as a
 * Parcelable. writeToParcel and the parcel constructor must handle the fields in the same order,
 * the long id first and then the int number, or the reader gets the wrong values. Instances come
 * from an id alone, with the number left at 0, from a parcel through CREATOR, or as a copy of
 * another instance through assign.
 */
package com.telvovia.meetingclient.jni.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionSubConfAttributes
        implements
        Parcelable {

    public static final int MAX_SUB_CONFERENCE_NUMBER = 9;
    /**
     * Equals the default of mSubConfNumber, so an instance built from an id alone starts at this
     * value.
     */
    public static final int MAIN_SUB_CONFERENCE_NUMBER = 0;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Parcelable
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public static final ClassLoaderCreator<SessionSubConfAttributes> CREATOR = new ClassLoaderCreator<SessionSubConfAttributes>() {
        @Override
        public SessionSubConfAttributes createFromParcel(Parcel in) {
            // Uses the class loader of the CREATOR's own class; the constructor never reads the
            // loader, because only primitives are stored.
            return createFromParcel(in, CREATOR.getClass().getClassLoader());
        }

        @Override
        public SessionSubConfAttributes createFromParcel(Parcel in, ClassLoader loader) {
            return new SessionSubConfAttributes(in, loader);
        }

        @Override
        public SessionSubConfAttributes[] newArray(int size) {
            return new SessionSubConfAttributes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // Order must match the parcel constructor: the long first, then the int.
        dest.writeLong(mSessionId);
        dest.writeInt(mSubConfNumber);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    //  Fields
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public long mSessionId = 0;
    public int mSubConfNumber = 0;

    public SessionSubConfAttributes(long sessionId) {
        mSessionId = sessionId;
    }

    public SessionSubConfAttributes(Parcel in, ClassLoader loader) {
        mSessionId = in.readLong();
        mSubConfNumber = in.readInt();
    }

    public SessionSubConfAttributes(SessionSubConfAttributes other) {
        assign(other);
    }

    /**
     * Copies both fields by value; a null argument throws NullPointerException on the first field
     * access.
     */
    public void assign(SessionSubConfAttributes other) {
        mSessionId = other.mSessionId;
        mSubConfNumber = other.mSubConfNumber;
    }
}
