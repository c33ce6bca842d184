/*
 * Wraps one ConferenceAttributes object and hands validity, reset and copying to it. It travels
 * across a Parcel as a single nested parcelable that is read back with the given class loader.
 */
package com.telvovia.meetingclient.jni.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Conference implements Parcelable {
    private final ConferenceAttributes mConferenceAttributes;

    public Conference() {
        mConferenceAttributes = new ConferenceAttributes();
    }

    /**
     * Must mirror writeToParcel, which writes exactly one nested parcelable.
     */
    private Conference(Parcel input, ClassLoader loader) {
        mConferenceAttributes = input.readParcelable(loader);
    }

    /**
     * Copies values into this conference's own attributes object instead of sharing the other one.
     */
    public void assign(Conference conference) {
        mConferenceAttributes.assign(conference.mConferenceAttributes);
    }

    public boolean isValid() {
        return mConferenceAttributes.isValid();
    }

    public void reset() {
        mConferenceAttributes.reset();
    }

    /**
     * Returns the live object, so changes made through it change this conference.
     */
    public ConferenceAttributes getConferenceAttributes() {
        return mConferenceAttributes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        output.writeParcelable(mConferenceAttributes, flags);
    }

    public static final ClassLoaderCreator<Conference> CREATOR = new ClassLoaderCreator<Conference>() {
        @Override
        public Conference createFromParcel(Parcel in) {
            // Without a given loader, the creator's own class loader is used.
            return createFromParcel(in, getClass().getClassLoader());
        }

        @Override
        public Conference createFromParcel(Parcel in, ClassLoader loader) {
            return new Conference(in, loader);
        }

        @Override
        public Conference[] newArray(int size) {
            return new Conference[size];
        }
    };
}
