/*
 * Form parameters rendered once, at construction, to a string by CommonUtils.urlPramsToString and
 * written as UTF-8 bytes; a null map leaves no body.
 */
package com.telvovia.commonlib.net.http;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.CommonUtils;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class HttpRequestParamsData extends HttpRequestData {

    private final String mData;

    public HttpRequestParamsData(final HashMap<String, String> params) {
        mData = (params != null ? CommonUtils.urlPramsToString(params, true) : null);
    }

    @Override
    protected boolean isEmpty() {
        // Only null counts as empty; an empty string still makes HttpClient open the output and
        // write zero bytes.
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
        return "Params: " + mData;
    }
}
