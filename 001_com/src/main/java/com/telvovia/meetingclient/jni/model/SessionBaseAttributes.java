/*
 * Carries per-session state as public fields: ids, media and client type, roles, mute and hold
 * flags, caller details, a display name, and lobby and gain values. Callers read and write the
 * fields directly, while the class itself only copies them, parses the custom name and moves them
 * through a Parcel. assign, the parcel constructor and writeToParcel each list every field. A new
 * field must be added to all three, with the parcel read and write at the same position.
 */
package com.telvovia.meetingclient.jni.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionBaseAttributes implements Parcelable {

    public long mSessionId = 0L;
    public long mSubscriptionId = 0L;
    public int mMediaType = 0;
    /**
     * Session.isService reads mClientType and mAudioKey.
     */
    public int mClientType = 0;
    public long mAudioKey = 0L;

    public int mRoleType = 0;
    public int mExtraRoleType = 0;

    public int mTags = 0;
    public int mMuteTypeSelf = 0;
    public int mMuteTypeModerator = 0;
    public int mMuteTypeQa = 0;
    public boolean mMuteActual = false;

    public boolean mHoldSelf = false;
    public boolean mHoldModerator = false;
    public boolean mHoldActual = false;

    public boolean mIsCameraAllowed = false;

    public long mCreationTime = 0L;
    public String mCalledNumber = null;
    public String mCallerIdentifier = null;

    /**
     * The name of a session.
     * If mIsCustomNameFromNetwork == true:
     *   This value came from the network
     * If mIsCustomNameFromNetwork == false:
     *   This value is a name entered by the user
     */
    public String mCustomName = null;

    public int mReactionType = 0;

    // Attendee attributes
    public boolean mIsInLobby = false;
    public int mGainRx = 0;
    public int mGainTx = 0;

    /**
     * The flag to determine the mCustomName origin.
     * The setCustomName() method sets this flag: a name enclosed in single quotes
     * is treated as user entered, any other name as coming from the network.
     */
    public boolean mIsCustomNameFromNetwork = false;


    public SessionBaseAttributes() {
    }

    /**
     * The read order must match writeToParcel exactly, because a Parcel stores values without
     * names. Booleans come back from single bytes, and any nonzero byte reads as true. The class
     * loader is not used, since no nested Parcelable is read.
     */
    public SessionBaseAttributes(Parcel parcel, ClassLoader classLoader) {
        mSessionId = parcel.readLong();
        mSubscriptionId = parcel.readLong();
        mMediaType = parcel.readInt();
        mClientType = parcel.readInt();
        mAudioKey = parcel.readLong();
        mRoleType = parcel.readInt();
        mExtraRoleType = parcel.readInt();
        mTags = parcel.readInt();
        mMuteTypeSelf = parcel.readInt();
        mMuteTypeModerator = parcel.readInt();
        mMuteTypeQa = parcel.readInt();
        mMuteActual = (parcel.readByte() != 0);
        mHoldSelf = (parcel.readByte() != 0);
        mHoldModerator = (parcel.readByte() != 0);
        mHoldActual = (parcel.readByte() != 0);
        mIsCameraAllowed = (parcel.readByte() != 0);
        mCreationTime = parcel.readLong();
        mCalledNumber = parcel.readString();
        mCallerIdentifier = parcel.readString();
        mCustomName = parcel.readString();
        mReactionType = parcel.readInt();
        mIsInLobby = (parcel.readByte() != 0);
        mGainRx = parcel.readInt();
        mGainTx = parcel.readInt();
        mIsCustomNameFromNetwork = (parcel.readByte() != 0);
    }

    // Constructor
    public SessionBaseAttributes(final SessionBaseAttributes other) {
        assign(other);
    }

    /**
     * Copies every field; strings are shared by reference, which Java's immutable strings allow. A
     * null other throws NullPointerException.
     */
    public void assign(final SessionBaseAttributes other) {
        mSessionId = other.mSessionId;
        mSubscriptionId = other.mSubscriptionId;
        mMediaType = other.mMediaType;
        mClientType = other.mClientType;
        mAudioKey = other.mAudioKey;
        mRoleType = other.mRoleType;
        mExtraRoleType = other.mExtraRoleType;
        mTags = other.mTags;
        mMuteTypeSelf = other.mMuteTypeSelf;
        mMuteTypeModerator = other.mMuteTypeModerator;
        mMuteTypeQa = other.mMuteTypeQa;
        mMuteActual = other.mMuteActual;
        mHoldSelf = other.mHoldSelf;
        mHoldModerator = other.mHoldModerator;
        mHoldActual = other.mHoldActual;
        mIsCameraAllowed = other.mIsCameraAllowed;
        mCreationTime = other.mCreationTime;
        mCalledNumber = other.mCalledNumber;
        mCallerIdentifier = other.mCallerIdentifier;
        mCustomName = other.mCustomName;
        mReactionType = other.mReactionType;
        mIsInLobby = other.mIsInLobby;
        mGainRx = other.mGainRx;
        mGainTx = other.mGainTx;
        mIsCustomNameFromNetwork = other.mIsCustomNameFromNetwork;
    }

    // customName parsing
    public void setCustomName(final String customName) {
        // Stores the value first, then strips one pair of surrounding single quotes. "'Bob'"
        // becomes "Bob" with the flag false, and "Bob" stays as it is with the flag true. "''"
        // passes the length check and becomes an empty string with the flag false. A lone "'" is
        // too short to strip and sets the flag true, as does null.
        mCustomName = customName;
        if ((mCustomName != null) && (mCustomName.length() > 1) && (mCustomName.charAt(0) == '\'') && (mCustomName.charAt(mCustomName.length() - 1) == '\'')) {
            mCustomName = mCustomName.substring(1, mCustomName.length() - 1);
            mIsCustomNameFromNetwork = false;
        } else {
            // from the network
            mIsCustomNameFromNetwork = true;
        }
    }

    public static final Parcelable.ClassLoaderCreator<SessionBaseAttributes> CREATOR = new Parcelable.ClassLoaderCreator<SessionBaseAttributes>() {
        @Override
        public SessionBaseAttributes createFromParcel(final Parcel parcel, final ClassLoader loader) {
            return new SessionBaseAttributes(parcel, loader);
        }

        @Override
        public SessionBaseAttributes createFromParcel(final Parcel parcel) {
            // When no loader is given, the loader of this creator class is used.
            return createFromParcel(parcel, getClass().getClassLoader());
        }

        @Override
        public SessionBaseAttributes[] newArray(int size) {
            return new SessionBaseAttributes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Each boolean is written as one byte, 1 or 0, which the parcel constructor turns back
        // into a boolean.
        parcel.writeLong(mSessionId);
        parcel.writeLong(mSubscriptionId);
        parcel.writeInt(mMediaType);
        parcel.writeInt(mClientType);
        parcel.writeLong(mAudioKey);
        parcel.writeInt(mRoleType);
        parcel.writeInt(mExtraRoleType);
        parcel.writeInt(mTags);
        parcel.writeInt(mMuteTypeSelf);
        parcel.writeInt(mMuteTypeModerator);
        parcel.writeInt(mMuteTypeQa);
        parcel.writeByte((byte) (mMuteActual ? 1 : 0));
        parcel.writeByte((byte) (mHoldSelf ? 1 : 0));
        parcel.writeByte((byte) (mHoldModerator ? 1 : 0));
        parcel.writeByte((byte) (mHoldActual ? 1 : 0));
        parcel.writeByte((byte) (mIsCameraAllowed ? 1 : 0));
        parcel.writeLong(mCreationTime);
        // writeString accepts null and readString returns it as null, so these three string fields
        // may be null.
        parcel.writeString(mCalledNumber);
        parcel.writeString(mCallerIdentifier);
        parcel.writeString(mCustomName);
        parcel.writeInt(mReactionType);
        parcel.writeByte((byte) (mIsInLobby ? 1 : 0));
        parcel.writeInt(mGainRx);
        parcel.writeInt(mGainTx);
        parcel.writeByte((byte) (mIsCustomNameFromNetwork ? 1 : 0));
    }
}
