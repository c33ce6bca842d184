/*
 * Keeps an ordered list of GroupAttributes looked up by role number, where each lookup returns the
 * first entry whose role matches. updateGroupAttributes either overwrites that entry in place or
 * appends a copy, and assign rebuilds the list from fresh copies of another instance's entries. In
 * the parcel the entry count comes first, followed by each entry as a nested Parcelable that is
 * read back with the supplied class loader.
 */
package com.telvovia.meetingclient.jni.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Groups implements Parcelable {

    /**
     * Kept in insertion order; entries added through updateGroupAttributes stay unique by role.
     */
    private final ArrayList<GroupAttributes> mGroupAttributesArray = new ArrayList<GroupAttributes>();

    public Groups() {
    }

    public Groups(final Groups groups) {
        assign(groups);
    }

    /**
     * Stores the given object itself rather than a copy, so later changes the caller makes to it
     * show up here.
     */
    public Groups(final GroupAttributes attributes) {
        mGroupAttributesArray.add(attributes);
    }

    /**
     * Reads the count first and then that many nested entries, mirroring writeToParcel.
     */
    private Groups(final Parcel source, final ClassLoader loader) {
        final int count = source.readInt();
        for (int i = 0; i < count; ++i) {
            mGroupAttributesArray.add(source.<GroupAttributes>readParcelable(loader));
        }
    }

    /**
     * Clears first and then adds new copies, so the two instances end up sharing no
     * GroupAttributes objects.
     */
    public void assign(final Groups groups) {
        mGroupAttributesArray.clear();
        for (final GroupAttributes attributes : groups.mGroupAttributesArray) {
            final GroupAttributes copy = new GroupAttributes(attributes);
            mGroupAttributesArray.add(copy);
        }
    }

    /**
     * With roles 1 and 3 stored, an update for role 3 overwrites index 1 in place, while an update
     * for role 5 appends a copy at index 2.
     */
    public void updateGroupAttributes(final GroupAttributes groupAttributes) {
        final int index = findGroupAttributesIndex(groupAttributes.mRole);
        if (index != -1) {
            mGroupAttributesArray.get(index).assign(groupAttributes);
        } else {
            final GroupAttributes copy = new GroupAttributes(groupAttributes);
            mGroupAttributesArray.add(copy);
        }
    }

    public int getGroupsAttributesCount() {
        return mGroupAttributesArray.size();
    }

    /**
     * Returns the stored object, so changes made through it alter this list; an out-of-range index
     * throws.
     */
    public GroupAttributes getGroupAttributesAt(final int index) {
        return mGroupAttributesArray.get(index);
    }

    /**
     * Linear scan from index 0; returns -1 when no entry has the role.
     */
    public int findGroupAttributesIndex(int role) {
        for (int i = 0; i < mGroupAttributesArray.size(); ++i) {
            if (mGroupAttributesArray.get(i).mRole == role) {
                return i;
            }
        }
        return -1;
    }

    public GroupAttributes findGroupAttributes(final int role) {
        final int index = findGroupAttributesIndex(role);
        // Returns null rather than throwing when no entry has the role.
        return index != -1 ? mGroupAttributesArray.get(index) : null;
    }

    public void reset() {
        mGroupAttributesArray.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(mGroupAttributesArray.size());
        for (final GroupAttributes attributes : mGroupAttributesArray) {
            // writeParcelable records each entry's class along with its fields, which
            // readParcelable resolves through the loader.
            dest.writeParcelable(attributes, flags);
        }
    }

    public static final Parcelable.ClassLoaderCreator<Groups> CREATOR =
            new Parcelable.ClassLoaderCreator<Groups>() {
                @Override
                public Groups createFromParcel(Parcel source) {
                    return createFromParcel(source, getClass().getClassLoader());
                }

                @Override
                public Groups createFromParcel(final Parcel in, final ClassLoader loader) {
                    return new Groups(in, loader);
                }

                @Override
                public Groups[] newArray(int size) {
                    return new Groups[size];
                }
            };
}
