/*
 * Holds an ordered list of strings that can be written to and read from the serializable stream: a
 * format version, a count, then each string with a length prefix.
 */
package com.telvovia.commonlib.io;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SerializableStringList implements SerializableItf {
    private static final byte SERIALIZABLE_FORMAT_VERSION_1 = 1;
    private final List<String> mList = new ArrayList<>();

    public SerializableStringList() {
    }

    /**
     * list must not be null, since addAll is called on it directly; the copy constructor below
     * instead treats null as empty.
     */
    public SerializableStringList(List<String> list) {
        mList.addAll(list);
    }

    public SerializableStringList(SerializableStringList list) {
        if (list != null) {
            mList.addAll(list.mList);
        }
    }

    public SerializableStringList addItem(String item) {
        mList.add(item);
        return this;
    }

    public SerializableStringList addItems(List<String> list) {
        mList.addAll(list);
        return this;
    }

    @NonNull
    public ArrayList<String> getList() {
        // Returns a copy, so callers can't change the stored list through it.
        return new ArrayList<>(mList);
    }

    @Override
    public void writeToStream(@NonNull SerializableOutputStream ostream) throws IOException {
        Utils.serializeDataFormatVersion(ostream, SERIALIZABLE_FORMAT_VERSION_1);
        ostream.writeInt(mList.size());
        for (String item : mList) {
            ostream.writeString(item);
        }
    }

    @Override
    public void readFromStream(@NonNull SerializableInputStream istream) throws IOException {
        // Clears before reading, so the result holds only the items from the stream, in the order
        // they were written.
        Utils.deserializeDataFormatVersion(istream, SERIALIZABLE_FORMAT_VERSION_1);
        mList.clear();
        final int count = istream.readInt();
        for (int i = 0; i < count; i++) {
            mList.add(istream.readString());
        }
    }

    @Override
    public String toString() {
        return "SerializableStringList: [" + mList + "]";
    }
}
