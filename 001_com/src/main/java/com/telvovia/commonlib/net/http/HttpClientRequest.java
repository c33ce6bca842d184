/*
 * Describes one HTTP request. Builder fills a Data holder and build copies it, so the builder can
 * keep changing or build again without touching earlier requests. Each request takes a
 * process-wide id from an atomic counter, which tags its log lines. After construction only the
 * URL changes, through setUrl, which HttpClient calls to follow redirects; the map from getHeaders
 * is live.
 */
package com.telvovia.commonlib.net.http;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpClientRequest {

    /**
     * Milliseconds, as HttpURLConnection timeouts take them: 30 * 1000 is 30 seconds.
     */
    public static final int DEFAULT_CONNECTION_TIMEOUT = 30 * 1000;
    public static final int DEFAULT_SOCKET_TIMEOUT = 30 * 1000;
    public static final int DEFAULT_TIMEOUT = 60 * 1000;

    /**
     * incrementAndGet starts ids at 1 and keeps them distinct across threads until the int wraps.
     */
    private static final AtomicInteger ID_COUNTER = new AtomicInteger(0);

    /**
     * Holds every setting with its defaults: GET, Basic auth, response-code validation on, and
     * both timeouts at 30 seconds.
     */
    private static class Data {
        private String mMethod = "GET";
        private String mUrl = null;
        private final HashMap<String, String> mHeaders = new HashMap<>();
        private HttpRequestData mData = null;
        /**
         * Because of this default, setting credentials or a user name with password is enough to
         * produce an Authorization header.
         */
        private String mAuthType = "Basic";
        private String mAuthCredentials = null;
        private String mUserName = null;
        private String mUserPwd = null;
        private boolean mResponseCodeValidation = true;
        private int mConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
        private int mSocketTimeout = DEFAULT_SOCKET_TIMEOUT;

        public Data() {

        }

        public Data(final Data src) {
            assign(src);
        }

        /**
         * Headers are copied entry by entry into this holder's own map; the body object and
         * strings are shared by reference.
         */
        public void assign(final Data src) {
            mMethod = src.mMethod;
            mUrl = src.mUrl;
            mHeaders.clear();
            mHeaders.putAll(src.mHeaders);
            mData = src.mData;
            mAuthType = src.mAuthType;
            mAuthCredentials = src.mAuthCredentials;
            mUserName = src.mUserName;
            mUserPwd = src.mUserPwd;
            mResponseCodeValidation = src.mResponseCodeValidation;
            mConnectionTimeout = src.mConnectionTimeout;
            mSocketTimeout = src.mSocketTimeout;
        }
    }

    /**
     * Assigned when the object is built, so calling build twice on one builder yields two ids.
     */
    private final int mId = ID_COUNTER.incrementAndGet();
    private final Data mData;

    private HttpClientRequest(final Data data) {
        mData = new Data(data);
    }

    public int getId() {
        return mId;
    }

    public String getMethod() {
        return mData.mMethod;
    }

    public String getUrl() {
        return mData.mUrl;
    }

    public void setUrl(final String value) {
        mData.mUrl = value;
    }

    /**
     * Returns the live map, so changes reach the next doExecuteRequest.
     */
    public HashMap<String, String> getHeaders() {
        return mData.mHeaders;
    }

    public HttpRequestData getData() {
        return mData.mData;
    }

    public String getAuthType() {
        return mData.mAuthType;
    }

    public String getAuthCredentials() {
        return mData.mAuthCredentials;
    }

    public String getUserName() {
        return mData.mUserName;
    }

    public String getUserPwd() {
        return mData.mUserPwd;
    }

    public boolean getResponseCodeValidation() {
        return mData.mResponseCodeValidation;
    }

    public int getConnectionTimeout() {
        return mData.mConnectionTimeout;
    }

    public int getSocketTimeout() {
        return mData.mSocketTimeout;
    }

    @Override
    public String toString() {
        return "[" + mId + "] " + mData.mMethod + ": " + mData.mUrl;
    }

    public static class Builder {

        private final Data mData = new Data();

        public Builder setMethod(final String value) {
            mData.mMethod = value;
            return this;
        }

        public Builder setUrl(final String value) {
            mData.mUrl = value;
            return this;
        }

        /**
         * A repeated name replaces the earlier value; keys are case-sensitive, so "Authorization"
         * and "authorization" are kept as two entries.
         */
        public Builder addHeader(final String name, final String value) {
            mData.mHeaders.put(name, value);
            return this;
        }

        /**
         * HashMap.putAll throws NullPointerException for a null map.
         */
        @SuppressWarnings("UnusedReturnValue")
        public Builder addHeaders(final HashMap<String,String> headers) {
            mData.mHeaders.putAll(headers);
            return this;
        }

        public Builder setData(final HttpRequestData value) {
            mData.mData = value;
            return this;
        }

        public Builder setAuthType(final String value) {
            mData.mAuthType = value;
            return this;
        }

        public Builder setAuthCredentials(final String value) {
            mData.mAuthCredentials = value;
            return this;
        }

        public Builder setUserName(final String value) {
            mData.mUserName = value;
            return this;
        }

        public Builder setUserPwd(final String value) {
            mData.mUserPwd = value;
            return this;
        }

        @SuppressWarnings("UnusedReturnValue")
        public Builder setResponseCodeValidation(final boolean value) {
            mData.mResponseCodeValidation = value;
            return this;
        }

        public Builder setConnectionTimeout(final int value) {
            mData.mConnectionTimeout = value;
            return this;
        }

        public Builder setSocketTimeout(final int value) {
            mData.mSocketTimeout = value;
            return this;
        }

        /**
         * Copies the current settings; a body object set here stays shared between the builder and
         * every request built from it.
         */
        public HttpClientRequest build() {
            return new HttpClientRequest(mData);
        }
    }
}
