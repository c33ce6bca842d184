/*
 * Holds a role type, a mute type and an on-hold flag. They can be set directly, copied from
 * another instance, or carried across a Parcel. The values are stored as given, with no range
 * checks.
 */
package com.telvovia.meetingclient.jni.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupAttributes implements Parcelable {
    public int mRoleType = 0;
    public int mMuteType = 0;
    public boolean mIsOnHold = false;

    /**
     * The read order must match writeToParcel: two ints and then the hold flag as a byte, where
     * any nonzero byte means true.
     */
    public GroupAttributes(Parcel input, ClassLoader loader) {
        mRoleType = input.readInt();
        mMuteType = input.readInt();
        mIsOnHold = (input.readByte() != 0);
    }

    public GroupAttributes(GroupAttributes groupData) {
        assign(groupData);
    }

    public GroupAttributes(int roleType, int muteType, boolean isOnHold) {
        mRoleType = roleType;
        mMuteType = muteType;
        mIsOnHold = isOnHold;
    }

    /**
     * Copies all three fields, so the two instances stay independent afterwards.
     */
    public void assign(GroupAttributes attendeeData) {
        mRoleType = attendeeData.mRoleType;
        mMuteType = attendeeData.mMuteType;
        mIsOnHold = attendeeData.mIsOnHold;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel output, int flags) {
        output.writeInt(mRoleType);
        output.writeInt(mMuteType);
        // Written as byte 1 or 0, because the Parcel constructor reads the flag back as a byte.
        output.writeByte(mIsOnHold ? (byte) 1 : (byte) 0);
    }

    public static final ClassLoaderCreator<GroupAttributes> CREATOR = new ClassLoaderCreator<GroupAttributes>() {
        @Override
        public GroupAttributes createFromParcel(Parcel in) {
            // Without a given loader, the creator's own class loader is used.
            return createFromParcel(in, getClass().getClassLoader());
        }

        @Override
        public GroupAttributes createFromParcel(Parcel in, ClassLoader loader) {
            return new GroupAttributes(in, loader);
        }

        @Override
        public GroupAttributes[] newArray(int size) {
            return new GroupAttributes[size];
        }
    };
}
