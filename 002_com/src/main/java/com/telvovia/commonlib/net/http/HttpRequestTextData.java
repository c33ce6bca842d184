/*
 * Request body holding a string written as UTF-8. Only null counts as empty, so an empty string
 * still turns on output and sends a zero-length body.
 */
package com.telvovia.commonlib.net.http;

import java.io.OutputStream;

public class HttpRequestTextData extends HttpRequestData{

    private final String mData;

    public HttpRequestTextData(final String data){
        mData = data;
    }

    @Override
    protected boolean isEmpty() {
        return (mData == null);
    }

    @Override
    protected void write(OutputStream ostream) throws Exception {
        if (mData != null) {
            ostream.write(mData.getBytes("UTF-8"));
        }
    }

    @Override
    public String toString() {
        return "Data: " + mData;
    }
}
