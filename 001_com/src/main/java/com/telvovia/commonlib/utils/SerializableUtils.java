/*
 * Converts Serializable objects to and from Java serialization bytes, optionally as Base64 text,
 * and deep-copies an object by serializing it and reading it back.
 */
package com.telvovia.commonlib.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/** Methods for working with serializables. */

public class SerializableUtils {

    public static byte[] serializeObject(Serializable serializable) throws IOException {

        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final ObjectOutputStream ostream = new ObjectOutputStream(baos);

        try {
            ostream.writeObject(serializable);
        } finally {
            try {
                ostream.close();
            } catch (Exception e) {}
        }

        // toByteArray is called only after close, which flushes ObjectOutputStream's internal
        // buffer; reading the bytes earlier could miss the last of them.
        return baos.toByteArray();
    }

    public static Serializable deserializeObject(byte[] buffer) throws StreamCorruptedException, IOException, ClassNotFoundException {
        return deserializeObject(buffer, 0);
    }

    public static Serializable deserializeObject(byte[] buffer, int offset) throws StreamCorruptedException, IOException, ClassNotFoundException {

        ObjectInputStream istream = null;

        try{
            // Reads from offset to the end of buffer, so serialized data that follows a leading
            // header can be parsed in place.
            istream = new ObjectInputStream(new ByteArrayInputStream(buffer, offset, buffer.length - offset));
            return (Serializable) istream.readObject();
        } finally {
            try {
                if (istream != null) {
                    istream.close();
                }
            } catch (Exception e){}
        }
    }

    public static String serializeObjectToBase64(Serializable serializable) throws IOException {
        // Base64.DEFAULT inserts line breaks into the output, and decoding with the same flag
        // accepts them.
        return Base64.encodeToString(serializeObject(serializable), Base64.DEFAULT);
    }

    public static Object deserializeObjectFromBase64(String str) throws StreamCorruptedException, IOException, ClassNotFoundException {
        return deserializeObject(Base64.decode(str, Base64.DEFAULT));
    }

    public static Serializable cloneSerializable(Serializable serializable) throws StreamCorruptedException, IOException, ClassNotFoundException {
        // Every object reachable from serializable must be Serializable; otherwise serializeObject
        // throws NotSerializableException, which is an IOException.
        return deserializeObject(serializeObject(serializable));
    }
}
