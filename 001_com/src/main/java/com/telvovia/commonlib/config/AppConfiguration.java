/*
 * Base class for app configuration objects that can be written to and read from the library's
 * serializable streams and passed as an Android Parcelable. Subclasses supply a copy through
 * duplicate and extend the stream methods. The base itself writes and reads only a one-byte format
 * version, and its equality check compares runtime classes only.
 */
package com.telvovia.commonlib.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.io.SerializableInputStream;
import com.telvovia.commonlib.io.SerializableItf;
import com.telvovia.commonlib.io.SerializableOutputStream;

import java.io.IOException;

public abstract class AppConfiguration implements SerializableItf, Parcelable {

    /* Version 1 */
    private static final byte SERIALIZABLE_FORMAT_VERSION_1 = 1;

    public AppConfiguration() {
    }

    public AppConfiguration(Parcel src, final ClassLoader cl) {
    }

    public abstract AppConfiguration duplicate();

    /**
     * Returns true for the same instance or for a non-null object of exactly the same runtime
     * class. No fields are compared here, so two different instances of one class count as equal
     * unless a subclass overrides this.
     */
    public boolean equalsTo(final AppConfiguration object) {
        if (object != this) {
            if (object == null) {
                return false;
            }
            if (this.getClass() != object.getClass()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two nulls are equal and one null is not; otherwise the first object's equalsTo decides.
     */
    public static boolean equalsTo(final AppConfiguration object1, final AppConfiguration object2) {
        return object1 != null ? object1.equalsTo(object2) : object2 == null;
    }

    @Override
    public void writeToStream(@NonNull final SerializableOutputStream stream) throws IOException {
        SerializableItf.Utils.serializeDataFormatVersion(stream, SERIALIZABLE_FORMAT_VERSION_1);
    }

    @Override
    public void readFromStream(@NonNull final SerializableInputStream stream) throws IOException {
        SerializableItf.Utils.deserializeDataFormatVersion(stream, SERIALIZABLE_FORMAT_VERSION_1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    @NonNull
    public String toString() {
        return "AppConfiguration";
    }

}
