/*
 * Request body of URL-style parameters, rendered once to a string at construction by
 * CommonUtils.urlPramsToString and written as UTF-8. Null params leave a null string, which
 * isEmpty reports, so no body is sent.
 */
package com.telvovia.commonlib.net.http;

import com.telvovia.commonlib.utils.CommonUtils;

import java.io.OutputStream;
import java.util.HashMap;

public class HttpRequestParamsData extends HttpRequestData{

    private final String mData;

    public HttpRequestParamsData(final HashMap<String, String> params){
        mData = (params != null)? CommonUtils.urlPramsToString(params, true) : null;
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
        return "Params: " + mData;
    }
}
