/*
 * Holds one role number with its mute policy code and four on/off policy flags, and carries them
 * across processes as an Android Parcelable. writeToParcel writes two ints and then four bytes,
 * and the parcel constructor reads them back in that same order, so the two must always change
 * together. assign and the copy constructor copy every field, which lets a holder keep its own
 * instance rather than share the caller's.
 */
package com.telvovia.meetingclient.jni.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupAttributes implements Parcelable {
    public int mRole = 0;
    public int mMutePolicy = 0;
    public boolean mVideoPolicy = false;
    public boolean mScreenSharingPolicy = false;
    public boolean mChatPolicy = false;
    public boolean mHoldPolicy = false;

    /**
     * Reads fields in exactly the order writeToParcel writes them; each flag comes back as true
     * for any nonzero byte.
     */
    public GroupAttributes(final Parcel source, final ClassLoader loader) {
        mRole = source.readInt();
        mMutePolicy = source.readInt();
        mVideoPolicy = source.readByte() != 0;
        mScreenSharingPolicy = source.readByte() != 0;
        mChatPolicy = source.readByte() != 0;
        mHoldPolicy = source.readByte() != 0;
    }

    public GroupAttributes(final GroupAttributes groupData) {
        assign(groupData);
    }

    public GroupAttributes(int role,
                           int mutePolicy,
                           boolean videoPolicy,
                           boolean screenSharingPolicy,
                           boolean chatPolicy,
                           boolean holdPolicy) {
        mRole = role;
        mMutePolicy = mutePolicy;
        mVideoPolicy = videoPolicy;
        mScreenSharingPolicy = screenSharingPolicy;
        mChatPolicy = chatPolicy;
        mHoldPolicy = holdPolicy;
    }

    /**
     * Overwrites all six fields in place, so every other reference to this object sees the new
     * values.
     */
    public void assign(final GroupAttributes attendeeData) {
        mRole = attendeeData.mRole;
        mMutePolicy = attendeeData.mMutePolicy;
        mVideoPolicy = attendeeData.mVideoPolicy;
        mScreenSharingPolicy = attendeeData.mScreenSharingPolicy;
        mChatPolicy = attendeeData.mChatPolicy;
        mHoldPolicy = attendeeData.mHoldPolicy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(mRole);
        dest.writeInt(mMutePolicy);
        // Each boolean takes one byte, 1 for true and 0 for false, matching the readByte checks in
        // the parcel constructor.
        dest.writeByte(mVideoPolicy ? (byte) 1 : 0);
        dest.writeByte(mScreenSharingPolicy ? (byte) 1 : 0);
        dest.writeByte(mChatPolicy ? (byte) 1 : 0);
        dest.writeByte(mHoldPolicy ? (byte) 1 : 0);
    }

    public static final Parcelable.ClassLoaderCreator<GroupAttributes> CREATOR =
            new Parcelable.ClassLoaderCreator<GroupAttributes>() {
                @Override
                public GroupAttributes createFromParcel(Parcel source) {
                    // The one-argument form passes the class loader of this anonymous creator
                    // class to the two-argument form.
                    return createFromParcel(source, getClass().getClassLoader());
                }

                @Override
                public GroupAttributes createFromParcel(final Parcel source, final ClassLoader loader) {
                    return new GroupAttributes(source, loader);
                }

                @Override
                public GroupAttributes[] newArray(int size) {
                    return new GroupAttributes[size];
                }
            };
}
