package com.telvovia.meetingclient.jni.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Attendee attributes of a session. Every field is copied one by one in assign() and in both
 * Parcel methods, so a new field must be added to all three.
 */
public class SessionBaseAttributes implements Parcelable {
    public long mSessionId = 0;
    public long mSubscriptionId = 0;
    public int mMediaType = 0;      // one of the CFmcMediaType.CALL enums
    public int mClientType = 0;     // one of the CFmcClientType values
    public long mAudioKey = 0;      // the audio endpoint id
    public long mCallId = 0;        // the id of the local speaker in the attendee's list
    public int mRoleType = 0;       // one of the CFmcSessionAttendee.ROLE_TYPE enums
    public int mExtraRoleType = 0;  // one of the CFmcSessionAttendee.EXTRA_ROLE_TYPE enums
    public int mTags = 0;           // a combination of the CFmcAttendee.ATTR_TAG enums
    public int mMuteTypeSelf = 0;   // one of the CFmcSessionAttendee.MUTE_TYPE enums
    public int mMuteTypeModerator = 0;   // one of the MUTE_TYPE enums
    public int mMuteTypeQa = 0;     // one of the MUTE_TYPE enums
    public boolean mMuteActual = false; // the actual mute state
    public boolean mHoldSelf = false;
    public boolean mHoldModerator = false;
    public boolean mHoldActual = false; // the actual hold state
    public long mCreationTime = 0;      // the time when the attendee was added to the session (UDT time)
    public String mCalledNumber = null;         // the number called by the attendee. May be null if unknown or not applicable
    public String mCallerIdentifier = null;     // the identifier of the caller. May be null if unknown or not applicable
    public String mCustomName = null;           // the custom name of the local speaker assigned by the network. May be null if not applicable
    public int mReactionType = 0;   // one of the CFmcReactionType enums
    public boolean mIsInLobby = false;  // whether the attendee is in the lobby now
    public int mGainRx = 0;         // the expected relative gain [0..1000] to be applied to a remote speaker @AudioRouterStreamId.AUDIO_CHANNEL_TYPE_REMOTE_SPEAKER_XXX media stream
    public int mGainTx = 0;         // the expected relative gain [0..1000] to be applied to the @AudioRouterStreamId.AUDIO_CHANNEL_TYPE_LOCAL_SPEAKER media stream
    public boolean mIsCustomNameFromNetwork = false;

    public SessionBaseAttributes() {
    }

    public SessionBaseAttributes(SessionBaseAttributes input) {
        assign(input);
    }

    /**
     * Copies every field. The String fields end up referring to the same String objects as the
     * input.
     */
    public void assign(SessionBaseAttributes input) {
        mSessionId = input.mSessionId;
        mSubscriptionId = input.mSubscriptionId;
        mMediaType = input.mMediaType;
        mClientType = input.mClientType;
        mAudioKey = input.mAudioKey;
        mCallId = input.mCallId;
        mRoleType = input.mRoleType;
        mExtraRoleType = input.mExtraRoleType;
        mTags = input.mTags;
        mMuteTypeSelf = input.mMuteTypeSelf;
        mMuteTypeModerator = input.mMuteTypeModerator;
        mMuteTypeQa = input.mMuteTypeQa;
        mMuteActual = input.mMuteActual;
        mHoldSelf = input.mHoldSelf;
        mHoldModerator = input.mHoldModerator;
        mHoldActual = input.mHoldActual;
        mCreationTime = input.mCreationTime;
        mCalledNumber = input.mCalledNumber;
        mCallerIdentifier = input.mCallerIdentifier;
        mCustomName = input.mCustomName;
        mReactionType = input.mReactionType;
        mIsInLobby = input.mIsInLobby;
        mGainRx = input.mGainRx;
        mGainTx = input.mGainTx;
        mIsCustomNameFromNetwork = input.mIsCustomNameFromNetwork;
    }

    /**
     * A name wrapped in single quotes loses the quotes and is marked as not coming from the
     * network. Anything else, including null, is stored as is and marked as from the network.
     */
    public void setCustomName(String customName) {
        mCustomName = customName;
        // The length check makes a lone quote stay unchanged. For example, "'" stays "'" (from
        // network) and "''" becomes "" (not from network).
        if (mCustomName != null && mCustomName.length() > 1 && mCustomName.charAt(0) == '\''
                && mCustomName.charAt(mCustomName.length() - 1) == '\'') {
            // For example, "'Ann'" becomes "Ann".
            mCustomName = mCustomName.substring(1, mCustomName.length() - 1);
            mIsCustomNameFromNetwork = false;
        } else {
            mIsCustomNameFromNetwork = true;
        }
    }

    /////////////////////////////////////////////////
    // *** Implementation of the Parcelable interface ***
    /////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order and types here must match the Parcel constructor exactly. A mismatch shifts
     * every later field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeLong(mSessionId);
        parcel.writeLong(mSubscriptionId);
        parcel.writeInt(mMediaType);
        parcel.writeInt(mClientType);
        parcel.writeLong(mAudioKey);
        parcel.writeLong(mCallId);
        parcel.writeInt(mRoleType);
        parcel.writeInt(mExtraRoleType);
        parcel.writeInt(mTags);
        parcel.writeInt(mMuteTypeSelf);
        parcel.writeInt(mMuteTypeModerator);
        parcel.writeInt(mMuteTypeQa);
        // Booleans are written as one byte each, 1 for true and 0 for false.
        parcel.writeByte(mMuteActual ? (byte) 0x01 : 0x00);
        parcel.writeByte(mHoldSelf ? (byte) 0x01 : 0x00);
        parcel.writeByte(mHoldModerator ? (byte) 0x01 : 0x00);
        parcel.writeByte(mHoldActual ? (byte) 0x01 : 0x00);
        parcel.writeLong(mCreationTime);
        // writeString accepts null, and readString gives null back, so the nullable string fields
        // survive the round trip.
        parcel.writeString(mCalledNumber);
        parcel.writeString(mCallerIdentifier);
        parcel.writeString(mCustomName);
        parcel.writeInt(mReactionType);
        parcel.writeByte(mIsInLobby ? (byte) 0x01 : 0x00);
        parcel.writeInt(mGainRx);
        parcel.writeInt(mGainTx);
        parcel.writeByte(mIsCustomNameFromNetwork ? (byte) 0x01 : 0x00);
    }

    /**
     * Reads in the same order as writeToParcel. Any non-zero byte reads as true. The class loader
     * is not used.
     */
    public SessionBaseAttributes(Parcel parcel, ClassLoader classLoader) {
        mSessionId = parcel.readLong();
        mSubscriptionId = parcel.readLong();
        mMediaType = parcel.readInt();
        mClientType = parcel.readInt();
        mAudioKey = parcel.readLong();
        mCallId = parcel.readLong();
        mRoleType = parcel.readInt();
        mExtraRoleType = parcel.readInt();
        mTags = parcel.readInt();
        mMuteTypeSelf = parcel.readInt();
        mMuteTypeModerator = parcel.readInt();
        mMuteTypeQa = parcel.readInt();
        mMuteActual = parcel.readByte() != 0x00;
        mHoldSelf = parcel.readByte() != 0x00;
        mHoldModerator = parcel.readByte() != 0x00;
        mHoldActual = parcel.readByte() != 0x00;
        mCreationTime = parcel.readLong();
        mCalledNumber = parcel.readString();
        mCallerIdentifier = parcel.readString();
        mCustomName = parcel.readString();
        mReactionType = parcel.readInt();
        mIsInLobby = parcel.readByte() != 0x00;
        mGainRx = parcel.readInt();
        mGainTx = parcel.readInt();
        mIsCustomNameFromNetwork = parcel.readByte() != 0x00;
    }

    public static final ClassLoaderCreator<SessionBaseAttributes> CREATOR = new ClassLoaderCreator<SessionBaseAttributes>() {
        @Override
        public SessionBaseAttributes createFromParcel(Parcel parcel) {
            final ClassLoader loader = CREATOR.getClass().getClassLoader();
            return createFromParcel(parcel, loader);
        }

        @Override
        public SessionBaseAttributes createFromParcel(Parcel parcel, ClassLoader loader) {
            return new SessionBaseAttributes(parcel, loader);
        }

        @Override
        public SessionBaseAttributes[] newArray(int i) {
            return new SessionBaseAttributes[i];
        }
    };
}
