/*
 * A plain string body written as UTF-8 bytes; null means no body.
 */
package com.telvovia.commonlib.net.http;

import androidx.annotation.NonNull;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class HttpRequestTextData extends HttpRequestData {

    private final String mData;

    public HttpRequestTextData(final String data) {
        mData = data;
    }

    @Override
    protected boolean isEmpty() {
        // Only null counts as empty, so "" still turns output on and sends zero bytes.
        return (mData == null);
    }

    @Override
    protected void write(OutputStream ostream) throws Exception {
        if (mData != null) {
            ostream.write(mData.getBytes(StandardCharsets.UTF_8));
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "Data: " + mData;
    }
}
