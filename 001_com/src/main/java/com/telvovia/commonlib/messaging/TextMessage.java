/*
 * A value object for one outgoing SMS: an id, the text, the recipient number in raw and uniform
 * form, and a display name. It can be copied, compared field by field, written to the library's
 * versioned stream format, and passed through an Android Parcel. The stream pair and the parcel
 * pair each write and read the same five fields in the same order, so the members of each pair
 * must change together.
 */
package com.telvovia.commonlib.messaging;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.io.SerializableInputStream;
import com.telvovia.commonlib.io.SerializableItf;
import com.telvovia.commonlib.io.SerializableOutputStream;
import com.telvovia.commonlib.utils.PhoneNumberUtils;
import com.telvovia.commonlib.utils.TextUtils;
import com.telvovia.commonlib.utils.Uuid;

import java.io.IOException;

public class TextMessage implements SerializableItf, Parcelable {
    private static final byte SERIALIZABLE_FORMAT_VERSION_1 = 1;

    /**
     * 0 marks an unset id, and isValid rejects it.
     */
    private long mUuid = 0L;
    private String mText = null;
    private String mRecipientNumber = null;
    /**
     * Computed once in the text constructor and carried through copies, streams and parcels as is;
     * it is never recomputed from mRecipientNumber.
     */
    private String mRecipientUniformNumber = null;
    private String mRecipientName = null;

    public TextMessage() {
    }

    public TextMessage(TextMessage other) {
        assign(other);
    }

    public TextMessage(String text, String recipientNumber, String recipientName) {
        mUuid = Uuid.genLongUuid();
        mText = text;
        mRecipientNumber = recipientNumber;
        // The uniform form is what TextMessageManager sends to, so it is fixed when the message is
        // created.
        mRecipientUniformNumber = PhoneNumberUtils.uniform(mRecipientNumber, 4);
        mRecipientName = recipientName;
    }

    /**
     * Reads the fields in the order writeToParcel writes them; the class loader is not used.
     */
    private TextMessage(@NonNull Parcel in, ClassLoader loader) {
        mUuid = in.readLong();
        mText = in.readString();
        mRecipientNumber = in.readString();
        mRecipientUniformNumber = in.readString();
        mRecipientName = in.readString();
    }

    /**
     * A null argument leaves every field unchanged rather than clearing them.
     */
    public void assign(TextMessage other) {
        if (other != null) {
            mUuid = other.mUuid;
            mText = other.mText;
            mRecipientNumber = other.mRecipientNumber;
            mRecipientUniformNumber = other.mRecipientUniformNumber;
            mRecipientName = other.mRecipientName;
        }
    }

    public TextMessage duplicate() {
        return new TextMessage(this);
    }

    public long getUuid() {
        return mUuid;
    }

    public String getText() {
        return mText;
    }

    public String getRecipientPhoneNumber() {
        return mRecipientNumber;
    }

    public String getRecipientUniformPhoneNumber() {
        return mRecipientUniformNumber;
    }

    public String getRecipientName() {
        return mRecipientName;
    }

    /**
     * The recipient name is optional; the id, text and both number forms are required.
     */
    public boolean isValid() {
        return mUuid != 0L
                && !TextUtils.isEmpty(mText)
                && !TextUtils.isEmpty(mRecipientNumber)
                && !TextUtils.isEmpty(mRecipientUniformNumber);
    }

    /**
     * Returns true at once for the same instance; otherwise every field, the name included, must
     * match, with TextUtils.equals treating two nulls as equal.
     */
    public boolean equalsTo(TextMessage other) {
        if (other != this) {
            if (other == null) {
                return false;
            }

            if (mUuid != other.mUuid) {
                return false;
            }

            if (!TextUtils.equals(mText, other.mText)) {
                return false;
            }

            if (!TextUtils.equals(mRecipientNumber, other.mRecipientNumber)) {
                return false;
            }

            if (!TextUtils.equals(mRecipientUniformNumber, other.mRecipientUniformNumber)) {
                return false;
            }

            if (!TextUtils.equals(mRecipientName, other.mRecipientName)) {
                return false;
            }
        }

        return true;
    }

    public static boolean equalsTo(TextMessage obj, TextMessage other) {
        // Two nulls are equal; a null and a non-null are not.
        return (obj != null ? obj.equalsTo(other) : other == null);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToStream(@NonNull SerializableOutputStream outputStream) throws IOException {
        // The format version is written before the fields so readFromStream can check it through
        // Utils before reading them.
        Utils.serializeDataFormatVersion(outputStream, SERIALIZABLE_FORMAT_VERSION_1);
        outputStream.writeLong(mUuid);
        outputStream.writeString(mText);
        outputStream.writeString(mRecipientNumber);
        outputStream.writeString(mRecipientUniformNumber);
        outputStream.writeString(mRecipientName);
    }

    @Override
    public void readFromStream(@NonNull SerializableInputStream inputStream) throws IOException {
        Utils.deserializeDataFormatVersion(inputStream, SERIALIZABLE_FORMAT_VERSION_1);
        mUuid = inputStream.readLong();
        mText = inputStream.readString();
        mRecipientNumber = inputStream.readString();
        mRecipientUniformNumber = inputStream.readString();
        mRecipientName = inputStream.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(mUuid);
        out.writeString(mText);
        out.writeString(mRecipientNumber);
        out.writeString(mRecipientUniformNumber);
        out.writeString(mRecipientName);
    }

    public static final ClassLoaderCreator<TextMessage> CREATOR = new ClassLoaderCreator<TextMessage>() {

        @Override
        public TextMessage createFromParcel(Parcel in) {
            return createFromParcel(in, null);
        }

        @Override
        public TextMessage createFromParcel(Parcel in, ClassLoader loader) {
            return new TextMessage(in, loader);
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };
}
