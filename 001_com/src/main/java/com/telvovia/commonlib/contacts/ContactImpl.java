/*
 * Mutable contact record holding an id, lookup key, name, and two child lists of
 * ContactPhoneNumberImpl and ContactEmailImpl entries. Entries enter through addPhoneNumber and
 * addEmail, which skip empty and duplicate values; each list stays null until its first accepted
 * add or a read that yields a list. The record can be deep-copied with assign, written to and read
 * from a versioned stream with the children as serializable lists, or sent through a Parcel with
 * the children as Parcelable arrays. equalsTo compares every field and each child pair in order.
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
import java.util.ArrayList;

final class ContactImpl implements Contact, SerializableItf, Parcelable {

    private static final byte SERIALIZABLE_FORMAT_VERSION_1 = 1;

    /**
     * Holds INVALID_ID (0) until a constructor, assign or a read sets it.
     */
    private long mId = Contact.INVALID_ID;
    private String mLookupKey = null;
    private String mName = null;

    /**
     * Null until needed; the count getters and equalsTo treat a null list as zero entries.
     */
    private ArrayList<ContactPhoneNumberImpl> mPhoneNumbers = null;
    private ArrayList<ContactEmailImpl> mEmails = null;

    ContactImpl() {
    }

    ContactImpl(ContactImpl source) {
        assign(source);
    }

    ContactImpl(long id, String lookupKey, String name) {
        mId = id;
        mLookupKey = lookupKey;
        mName = name;
    }

    /**
     * Reads in writeToParcel order: id, lookup key, name, phone array, email array. A null array,
     * written for a null list, leaves the list null, while an empty array gives an empty list, so
     * null and empty survive the round trip unchanged.
     */
    private ContactImpl(Parcel source, ClassLoader loader) {
        mId = source.readLong();
        mLookupKey = source.readString();
        mName = source.readString();

        Parcelable[] phoneNumbers = source.readParcelableArray(loader);
        Parcelable[] emails = source.readParcelableArray(loader);

        if (phoneNumbers != null) {
            final int count = phoneNumbers.length;
            mPhoneNumbers = new ArrayList<>(count);
            for (Parcelable phoneNumber : phoneNumbers) {
                mPhoneNumbers.add((ContactPhoneNumberImpl) phoneNumber);
            }
        }

        if (emails != null) {
            final int count = emails.length;
            mEmails = new ArrayList<>(count);
            for (Parcelable email : emails) {
                mEmails.add((ContactEmailImpl) email);
            }
        }
    }

    /**
     * Deep copy: both lists are reset to null, then rebuilt with each entry duplicated, so a null
     * list in source clears this one and later assign calls on one contact's entries leave the
     * other's alone.
     */
    public ContactImpl assign(ContactImpl source) {
        mId = source.mId;
        mLookupKey = source.mLookupKey;
        mName = source.mName;

        mPhoneNumbers = null;
        mEmails = null;

        if (source.mPhoneNumbers != null) {
            mPhoneNumbers = new ArrayList<>();
            for (ContactPhoneNumberImpl phoneNumber : source.mPhoneNumbers) {
                mPhoneNumbers.add(phoneNumber.duplicate());
            }
        }

        if (source.mEmails != null) {
            mEmails = new ArrayList<>();
            for (ContactEmailImpl email : source.mEmails) {
                mEmails.add(email.duplicate());
            }
        }

        return this;
    }

    @NonNull
    public ContactImpl duplicate() {
        return new ContactImpl(this);
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public String getLookupKey() {
        return mLookupKey;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public int getPhoneNumbersCount() {
        return (mPhoneNumbers != null) ? mPhoneNumbers.size() : 0;
    }

    @Override
    public ContactPhoneNumber getPhoneNumberAt(int itemInd) {
        // No null check on the list: call only with 0 <= itemInd < getPhoneNumbersCount(); a
        // contact with no numbers may still have a null list.
        return mPhoneNumbers.get(itemInd);
    }

    /**
     * Returns false and adds nothing for null, an empty number, or an entry with the same type and
     * number already present. The same number under another type is kept: adding mobile 123 then
     * work 123 gives two entries, and a second mobile 123 is rejected. The value object itself is
     * stored, not a copy.
     */
    boolean addPhoneNumber(ContactPhoneNumberImpl value) {
        if ((value == null) || TextUtils.isEmpty(value.getPhoneNumber())) {
            return false;
        }

        // Created only after the empty check, so a rejected first value leaves the list null.
        if (mPhoneNumbers == null) {
            mPhoneNumbers = new ArrayList<>();
        }

        for (int i = 0; i < mPhoneNumbers.size(); ++i) {
            final ContactPhoneNumberImpl old_phone = mPhoneNumbers.get(i);
            if ((old_phone.getType() == value.getType()) &&
                    TextUtils.equals(old_phone.getPhoneNumber(), value.getPhoneNumber())) {
                return false;
            }
        }

        return mPhoneNumbers.add(value);
    }

    @Override
    public int getEmailsCount() {
        return (mEmails != null) ? mEmails.size() : 0;
    }

    @Override
    public ContactEmail getEmailAt(int itemInd) {
        return mEmails.get(itemInd);
    }

    /**
     * Same rules as addPhoneNumber; since ContactEmailImpl lowercases and trims in its public
     * constructor, addresses built that way that differ only in case or spacing count as
     * duplicates.
     */
    boolean addEmail(ContactEmailImpl value) {
        if ((value == null) || TextUtils.isEmpty(value.getEmail())) {
            return false;
        }

        if (mEmails == null) {
            mEmails = new ArrayList<>();
        }

        for (int i = 0; i < mEmails.size(); ++i) {
            final ContactEmail email = mEmails.get(i);
            if ((email.getType() == value.getType()) &&
                    TextUtils.equals(email.getEmail(), value.getEmail())) {
                return false;
            }
        }

        return mEmails.add(value);
    }

    @Override
    public void writeToStream(@NonNull SerializableOutputStream ostream) throws IOException {
        SerializableItf.Utils.serializeDataFormatVersion(ostream, SERIALIZABLE_FORMAT_VERSION_1);
        ostream.writeLong(mId);
        ostream.writeString(mLookupKey);
        ostream.writeString(mName);
        // The child lists follow the scalar fields; readFromStream reads them back in this order
        // with the matching element classes.
        ostream.writeSerializableList(mPhoneNumbers);
        ostream.writeSerializableList(mEmails);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFromStream(@NonNull SerializableInputStream istream) throws IOException {
        SerializableItf.Utils.deserializeDataFormatVersion(istream, SERIALIZABLE_FORMAT_VERSION_1);
        mId = istream.readLong();
        mLookupKey = istream.readString();
        mName = istream.readString();
        // Raw casts are needed because readSerializableList is given the raw ArrayList.class.
        mPhoneNumbers = (ArrayList) istream.readSerializableList(ArrayList.class, ContactPhoneNumberImpl.class);
        mEmails = (ArrayList) istream.readSerializableList(ArrayList.class, ContactEmailImpl.class);
    }

    public boolean equalsTo(ContactImpl data) {
        if (data != this) {
            if (data == null) {
                return false;
            }

            if (mId != data.mId) {
                return false;
            }

            if (!TextUtils.equals(mLookupKey, data.mLookupKey)) {
                return false;
            }

            if (!TextUtils.equals(mName, data.mName)) {
                return false;
            }

            // A null list and an empty list both count as zero, so they compare equal. Entries are
            // compared pairwise by index, so the same entries in a different order make two
            // contacts unequal.
            final int phoneNumbersCount1 = (mPhoneNumbers != null) ? mPhoneNumbers.size() : 0;
            final int phoneNumbersCount2 = (data.mPhoneNumbers != null) ? data.mPhoneNumbers.size() : 0;

            if (phoneNumbersCount1 != phoneNumbersCount2) {
                return false;
            }

            for (int i = 0; i < phoneNumbersCount1; ++i) {
                if (!ContactPhoneNumberImpl.equalsTo(mPhoneNumbers.get(i), data.mPhoneNumbers.get(i))) {
                    return false;
                }
            }


            final int emailsCount1 = (mEmails != null) ? mEmails.size() : 0;
            final int emailsCount2 = (data.mEmails != null) ? data.mEmails.size() : 0;

            if (emailsCount1 != emailsCount2) {
                return false;
            }

            for (int i = 0; i < emailsCount1; ++i) {
                if (!ContactEmailImpl.equalsTo(mEmails.get(i), data.mEmails.get(i))) {
                    return false;
                }
            }
        }

        return true;
    }

    public static boolean equalsTo(ContactImpl data1, ContactImpl data2) {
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
        dest.writeLong(mId);
        dest.writeString(mLookupKey);
        dest.writeString(mName);

        // toArray with an exactly sized array keeps the concrete element type; a null list is
        // written as a null array, which the Parcel constructor reads back as a null list.
        ContactPhoneNumberImpl[] phones = (mPhoneNumbers != null)
                ? mPhoneNumbers.toArray(new ContactPhoneNumberImpl[mPhoneNumbers.size()]) : null;
        dest.writeParcelableArray(phones, flags);

        ContactEmailImpl[] emails = (mEmails != null)
                ? mEmails.toArray(new ContactEmailImpl[mEmails.size()]) : null;
        dest.writeParcelableArray(emails, flags);
    }

    @NonNull
    public static final ClassLoaderCreator<ContactImpl> CREATOR
            = new ClassLoaderCreator<ContactImpl>() {

        @Override
        public ContactImpl createFromParcel(Parcel source) {
            return createFromParcel(source, null);
        }

        @Override
        public ContactImpl createFromParcel(Parcel source, ClassLoader loader) {
            return new ContactImpl(source, loader);
        }

        @Override
        public ContactImpl[] newArray(int size) {
            return new ContactImpl[size];
        }
    };
}
