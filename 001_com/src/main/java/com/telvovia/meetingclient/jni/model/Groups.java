/*
 * Keeps a list of GroupAttributes entries and lets the list travel between Android components as a
 * Parcelable. updateGroupAttributes keeps one entry per role type: it finds an entry by its
 * mRoleType and either overwrites that entry in place or appends a new object built from the
 * argument. writeToParcel sends the entry count followed by each entry, and the private Parcel
 * constructor reads them back in that same order.
 */
package com.telvovia.meetingclient.jni.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

@SuppressWarnings({"unused", "RedundantSuppression", "FieldCanBeLocal"})
public class Groups implements Parcelable {

    // Entries are reached by position through getGroupAttributesAt and by role type through the
    // find methods.
    private final ArrayList<GroupAttributes> mGroupAttributesArray = new ArrayList<>();

    public Groups() {
    }

    public Groups(final Groups groups) {
        assign(groups);
    }

    // Stores the passed object itself, whereas assign and updateGroupAttributes insert new
    // GroupAttributes objects built from their argument.
    public Groups(final GroupAttributes groupAttributes) {
        mGroupAttributesArray.add(groupAttributes);
    }

    // Replaces all current entries. Each source entry is wrapped in a new GroupAttributes, so the
    // two Groups never hold the same entry objects.
    public void assign(final Groups groups) {
        mGroupAttributesArray.clear();
        for (final GroupAttributes attr : groups.mGroupAttributesArray) {
            mGroupAttributesArray.add(new GroupAttributes(attr));
        }
    }

    // Example: with roles [1, 3] stored, an update for role 3 calls assign on the existing second
    // entry, which keeps its position and any reference a caller already holds. An update for role
    // 2 appends a third entry.
    public void updateGroupAttributes(final GroupAttributes groupAttributes) {
        final int index = findGroupAttributesIndex(groupAttributes.mRoleType);
        if (index != -1) {
            mGroupAttributesArray.get(index).assign(groupAttributes);
        } else {
            mGroupAttributesArray.add(new GroupAttributes(groupAttributes));
        }
    }

    public int getGroupsAttributesCount() {
        return mGroupAttributesArray.size();
    }

    public GroupAttributes getGroupAttributesAt(int index) {
        return mGroupAttributesArray.get(index);
    }

    // Linear scan that returns the first entry with the given role type, or -1 when no entry has
    // it.
    public int findGroupAttributesIndex(int role) {
        for (int i = 0; i < mGroupAttributesArray.size(); ++i) {
            final GroupAttributes attributes = mGroupAttributesArray.get(i);
            if (attributes.mRoleType == role) {
                return i;
            }
        }
        return -1;
    }

    public GroupAttributes findGroupAttributes(int role) {
        int index = findGroupAttributesIndex(role);
        if (index != -1) {
            return mGroupAttributesArray.get(index);
        }
        return null;
    }

    public void reset() {
        mGroupAttributesArray.clear();
    }

    // Must mirror writeToParcel: it reads an int count, then that many parcelables using the
    // supplied class loader.
    private Groups(final Parcel in, final ClassLoader cl) {
        int count = in.readInt();
        for (int i = 0; i < count; ++i) {
            final GroupAttributes info = in.readParcelable(cl);
            mGroupAttributesArray.add(info);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(mGroupAttributesArray.size());
        for (final GroupAttributes groupAttributes : mGroupAttributesArray) {
            dest.writeParcelable(groupAttributes, flags);
        }
    }

    public static final Parcelable.ClassLoaderCreator<Groups> CREATOR = new Parcelable.ClassLoaderCreator<Groups>() {
        @Override
        public Groups createFromParcel(Parcel in) {
            // Without an explicit loader, it falls back to the class loader that loaded Groups.
            return createFromParcel(in, Groups.class.getClassLoader());
        }

        @Override
        public Groups createFromParcel(Parcel in, ClassLoader classLoader) {
            return new Groups(in, classLoader);
        }

        @Override
        public Groups[] newArray(int size) {
            return new Groups[size];
        }
    };
}
