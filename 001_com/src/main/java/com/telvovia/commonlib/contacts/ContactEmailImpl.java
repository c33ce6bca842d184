/*
 * Mutable email entry that ContactImpl collects in its email list. It can be copied with assign or
 * duplicate, written to a SerializableOutputStream behind a format-version byte, and passed
 * through a Parcel. The public constructor normalizes the address, but the stream and Parcel paths
 * restore fields exactly as stored, so normalization happens only when an entry is first built.
 * equalsTo compares type and address only.
 */
package com.telvovia.commonlib.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.io.SerializableInputStream;
import com.telvovia.commonlib.io.SerializableItf;
import com.telvovia.commonlib.io.SerializableOutputStream;
import com.telvovia.commonlib.utils.TextUtils;

import java.io.IOException;
import java.util.Locale;

final class ContactEmailImpl implements ContactEmail, SerializableItf, Parcelable {

    private static final byte SERIALIZABLE_FORMAT_VERSION_1 = 1;

    private int mType = 0;
    private String mEmail = null;

    ContactEmailImpl() {
    }

    ContactEmailImpl(ContactEmailImpl source) {
        assign(source);
    }

    /**
     * The address is lowercased with the root locale and trimmed, so that duplicate checks in
     * ContactImpl match addresses that differ only in case or surrounding spaces.
     */
    ContactEmailImpl(int type, String email) {
        mType = type;
        mEmail = (email != null)
                ? TextUtils.trim(email.toLowerCase(Locale.ROOT))
                : null;
    }

    /**
     * Reads in the order writeToParcel writes (type, then address); the loader is unused because
     * no nested objects are read. A change to either method must be mirrored in the other.
     */
    private ContactEmailImpl(Parcel source, ClassLoader loader) {
        mType = source.readInt();
        mEmail = source.readString();
    }

    /**
     * A shallow copy is enough because the only fields are an int and an immutable String. It
     * returns this so duplicate can build a copy through the copy constructor.
     */
    public ContactEmailImpl assign(ContactEmailImpl source) {
        mType = source.mType;
        mEmail = source.mEmail;
        return this;
    }

    @NonNull
    public ContactEmailImpl duplicate() {
        return new ContactEmailImpl(this);
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    @Override
    public void writeToStream(@NonNull SerializableOutputStream ostream) throws IOException {
        // The version byte comes first so readFromStream can check it before reading fields; the
        // field order after it must match readFromStream exactly.
        SerializableItf.Utils.serializeDataFormatVersion(ostream, SERIALIZABLE_FORMAT_VERSION_1);
        ostream.writeInt(mType);
        ostream.writeString(mEmail);
    }

    @Override
    public void readFromStream(@NonNull SerializableInputStream istream) throws IOException {
        SerializableItf.Utils.deserializeDataFormatVersion(istream, SERIALIZABLE_FORMAT_VERSION_1);
        mType = istream.readInt();
        mEmail = istream.readString();
    }

    /**
     * The same instance is always equal; otherwise null is unequal, and both type and address must
     * match, so one address stored as TYPE_WORK and as TYPE_HOME gives two unequal entries.
     */
    public boolean equalsTo(ContactEmailImpl data) {
        if (data != this) {
            if (data == null) {
                return false;
            }

            if (mType != data.mType) {
                return false;
            }

            if (!TextUtils.equals(mEmail, data.mEmail)) {
                return false;
            }
        }

        return true;
    }

    public static boolean equalsTo(ContactEmailImpl data1, ContactEmailImpl data2) {
        // Null-tolerant form: two nulls are equal, and a null against a non-null is not.
        return (data1 != null) ? data1.equalsTo(data2) : data2 == null;
    }

    //    --------------------------------------------------------------------------
    //    The Parcelable interface
    //    --------------------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeString(mEmail);
    }

    @NonNull
    public static final Parcelable.ClassLoaderCreator<ContactEmailImpl> CREATOR
            = new Parcelable.ClassLoaderCreator<ContactEmailImpl>() {

        @Override
        public ContactEmailImpl createFromParcel(Parcel source) {
            return createFromParcel(source, null);
        }

        @Override
        public ContactEmailImpl createFromParcel(Parcel source, ClassLoader loader) {
            return new ContactEmailImpl(source, loader);
        }

        @Override
        public ContactEmailImpl[] newArray(int size) {
            return new ContactEmailImpl[size];
        }
    };
}
