/*
 * Helpers that drain an InputStream, either into one String of its lines or into an OutputStream
 * by a buffered copy loop.
 */
package com.telvovia.commonlib.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class StreamUtils {

    public static String convertStreamToString(final InputStream istream) throws IOException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(istream));
        final StringBuilder builder = new StringBuilder();
        // readLine drops line terminators and none are added back, so "a\nb" becomes "ab"; bytes
        // are decoded with the platform default charset.
        for (String line; (line = reader.readLine()) != null; ) {
            builder.append(line);
        }
        return builder.toString();
    }

    public static void copyStream(final InputStream istream, final OutputStream ostream, byte[] buffer) throws IOException {
        int bytes = 0;
        // A null buffer is replaced by a fresh 4096-byte one.
        if (buffer == null) {
            buffer = new byte[4096];
        }
        while ((bytes = istream.read(buffer)) != -1) {
            ostream.write(buffer, 0, bytes);
        }
    }
}
