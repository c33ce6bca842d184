/*
 * Mutable phone entry holding a type code, a number passed through PhoneNumberUtils.uniform, and a
 * base form derived from that result. Like the email entry, it copies via assign or duplicate,
 * writes a format-version byte before its fields to a stream, and round-trips through a Parcel.
 * The stream and Parcel paths restore both strings as stored without recomputing them. equalsTo
 * compares all three fields.
 */
package com.telvovia.commonlib.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.io.SerializableInputStream;
import com.telvovia.commonlib.io.SerializableItf;
import com.telvovia.commonlib.io.SerializableOutputStream;
import com.telvovia.commonlib.utils.PhoneNumberUtils;
import com.telvovia.commonlib.utils.TextUtils;

import java.io.IOException;

final class ContactPhoneNumberImpl implements ContactPhoneNumber, SerializableItf, Parcelable {

    private static final byte SERIALIZABLE_FORMAT_VERSION_1 = 1;

    private int mType = 0;
    private String mPhoneNumber = null;
    private String mBasePhoneNumber = null;

    ContactPhoneNumberImpl() {
    }

    ContactPhoneNumberImpl(ContactPhoneNumberImpl source) {
        assign(source);
    }

    /**
     * The base form is computed from the already uniformed number, not the raw argument. Only this
     * constructor derives the two strings; every other path copies them unchanged.
     */
    ContactPhoneNumberImpl(int type, String phoneNumber) {
        mType = type;
        mPhoneNumber = PhoneNumberUtils.uniform(phoneNumber);
        mBasePhoneNumber = PhoneNumberUtils.uniform(mPhoneNumber, 4);
    }

    /**
     * Field order must match writeToParcel: type, number, base number. The loader is unused.
     */
    private ContactPhoneNumberImpl(Parcel source, ClassLoader loader) {
        mType = source.readInt();
        mPhoneNumber = source.readString();
        mBasePhoneNumber = source.readString();
    }

    /**
     * The fields are an int and immutable Strings, so sharing the references keeps copies
     * independent.
     */
    public ContactPhoneNumberImpl assign(ContactPhoneNumberImpl source) {
        mType = source.mType;
        mPhoneNumber = source.mPhoneNumber;
        mBasePhoneNumber = source.mBasePhoneNumber;
        return this;
    }

    @NonNull
    public ContactPhoneNumberImpl duplicate() {
        return new ContactPhoneNumberImpl(this);
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    @Override
    public String getBasePhoneNumber() {
        return mBasePhoneNumber;
    }

    @Override
    public void writeToStream(@NonNull SerializableOutputStream ostream) throws IOException {
        // Version byte first, then type, number and base number; readFromStream reads them back in
        // that order.
        SerializableItf.Utils.serializeDataFormatVersion(ostream, SERIALIZABLE_FORMAT_VERSION_1);
        ostream.writeInt(mType);
        ostream.writeString(mPhoneNumber);
        ostream.writeString(mBasePhoneNumber);
    }

    @Override
    public void readFromStream(@NonNull SerializableInputStream istream) throws IOException {
        SerializableItf.Utils.deserializeDataFormatVersion(istream, SERIALIZABLE_FORMAT_VERSION_1);
        mType = istream.readInt();
        mPhoneNumber = istream.readString();
        mBasePhoneNumber = istream.readString();
    }

    /**
     * The base number is compared as well, so entries restored from a stream or Parcel must also
     * carry the same stored base form to be equal.
     */
    public boolean equalsTo(ContactPhoneNumberImpl data) {
        if (data != this) {
            if (data == null) {
                return false;
            }

            if (mType != data.mType) {
                return false;
            }

            if (!TextUtils.equals(mPhoneNumber, data.mPhoneNumber)) {
                return false;
            }

            if (!TextUtils.equals(mBasePhoneNumber, data.mBasePhoneNumber)) {
                return false;
            }
        }

        return true;
    }

    public static boolean equalsTo(ContactPhoneNumberImpl data1, ContactPhoneNumberImpl data2) {
        // Two nulls are equal; a null against a non-null is not.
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
        dest.writeString(mPhoneNumber);
        dest.writeString(mBasePhoneNumber);
    }

    @NonNull
    public static final Parcelable.ClassLoaderCreator<ContactPhoneNumberImpl> CREATOR
            = new Parcelable.ClassLoaderCreator<ContactPhoneNumberImpl>() {

        @Override
        public ContactPhoneNumberImpl createFromParcel(Parcel source) {
            return createFromParcel(source, null);
        }

        @Override
        public ContactPhoneNumberImpl createFromParcel(Parcel source, ClassLoader loader) {
            return new ContactPhoneNumberImpl(source, loader);
        }

        @Override
        public ContactPhoneNumberImpl[] newArray(int size) {
            return new ContactPhoneNumberImpl[size];
        }
    };
}
