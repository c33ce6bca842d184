/*
 * Keeps an ordered list of strings, null entries allowed, and writes or reads it in the library's
 * versioned stream form: a format version, the item count, then each string with its length
 * prefix.
 */
package com.telvovia.commonlib.io;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SerializableStringList implements SerializableItf {

    private static final byte SERIALIZABLE_FORMAT_VERSION_1 = 1;

    /**
     * Values enter through the constructors and add methods by copying and leave through getList
     * as a copy, so outside lists never alias this one.
     */
    private final List<String> mList = new ArrayList<>();

    public SerializableStringList() {
    }

    public SerializableStringList(final List<String> dup) {
        // dup must be non-null, unlike in the copy constructor below, because addAll rejects null.
        mList.addAll(dup);
    }

    public SerializableStringList(final SerializableStringList dup) {
        if (dup != null) {
            mList.addAll(dup.mList);
        }
    }

    public SerializableStringList addItem(final String item) {
        mList.add(item);
        return this;
    }

    public SerializableStringList addItems(final List<String> items) {
        mList.addAll(items);
        return this;
    }

    @NonNull
    public ArrayList<String> getList() {
        // A fresh copy, so callers can change the result without touching this list.
        return new ArrayList<>(mList);
    }

    //
    // Serializable
    //

    @Override
    public void writeToStream(final @NonNull SerializableOutputStream ostream) throws IOException {

        // Write format version
        SerializableItf.Utils.serializeDataFormatVersion(ostream, SERIALIZABLE_FORMAT_VERSION_1);

        // Write items count
        final int itemsCount = mList.size();
        // The count tells readFromStream how many strings follow.
        ostream.writeInt(itemsCount);

        // Write items
        for (final String item : mList) {
            // Null items are written with the -1 length marker of writeBytes.
            ostream.writeString(item);
        }
    }

    @Override
    public void readFromStream(final @NonNull SerializableInputStream istream) throws IOException {

        // Read format version
        SerializableItf.Utils.deserializeDataFormatVersion(istream, SERIALIZABLE_FORMAT_VERSION_1);

        // Clear previous data
        mList.clear();

        // Read items count
        final int itemsCount = istream.readInt();

        // Read items
        for (int i = 0; i < itemsCount; ++i) {
            final String item = istream.readString();
            mList.add(item);
        }
    }

    @Override
    public String toString() {
        return "SerializableStringList: [" + mList + "]";
    }
}
