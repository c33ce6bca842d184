/*
 * Describes one HTTP request: method, URL, headers, body, auth settings, status validation flag
 * and timeouts. The Builder fills a private Data holder, and build copies it. One builder can
 * therefore produce several independent requests, and later builder changes do not reach requests
 * already built. Each request takes an id from a process-wide atomic counter, used to tag log
 * lines. After build, setUrl is the only setter; the client uses it when following redirects.
 */
package com.telvovia.commonlib.net.http;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpClientRequest {

    /**
     * Values are milliseconds, as HttpURLConnection timeouts expect.
     */
    public static final int DEFAULT_TIMEOUT = 60 * 1000;
    public static final int DEFAULT_CONNECTION_TIMEOUT = 30 * 1000;
    public static final int DEFAULT_SOCKET_TIMEOUT = 30 * 1000;

    private static final AtomicInteger ID_COUNTER = new AtomicInteger(0);

    /**
     * incrementAndGet keeps ids unique across threads, starting at 1.
     */
    private final int mId = ID_COUNTER.incrementAndGet();
    private final Data mData;

    private HttpClientRequest(final Data data){
        // The header map is copied entry by entry, but the body object is shared by reference with
        // the builder.
        mData = new Data(data);
    }

    public int getId(){
        return mId;
    }

    public String getMethod(){
        return mData.mMethod;
    }

    public String getUrl(){
        return mData.mUrl;
    }

    public void setUrl(String url){
        mData.mUrl = url;
    }

    /**
     * Returns the live map, so changes made through it affect this request.
     */
    public HashMap<String, String> getHeaders(){
        return mData.mHeaders;
    }

    public HttpRequestData getData(){
        return mData.mData;
    }

    public String getAuthType(){
        return mData.mAuthType;
    }

    public String getAuthCredentials(){
        return mData.mAuthCredentials;
    }

    public String getUserName(){
        return mData.mUserName;
    }

    public String getUserPwd(){
        return mData.mUserPwd;
    }

    public boolean getResponseCodeValidation(){
        return mData.mResponseCodeValidation;
    }

    public int getConnectionTimeout(){
        return mData.mConnectionTimeout;
    }

    public int getSocketTimeout(){
        return mData.mSocketTimeout;
    }

    @Override
    public String toString() {
        return "[" + mId + "] " + mData.mMethod + ": " + mData.mUrl;
    }

    private static class Data{

        private String mMethod = "GET";
        private String mUrl = null;
        private final HashMap<String, String> mHeaders = new HashMap<>();
        private HttpRequestData mData = null;

        /**
         * With Basic as the default, setting credentials alone is enough, since HttpClient sends
         * an Authorization header only when the auth type is non-empty.
         */
        private String mAuthType = "Basic";
        private String mAuthCredentials = null;
        private String mUserName = null;
        private String mUserPwd = null;

        private boolean mResponseCodeValidation = true;
        private int mConnectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
        private int mSocketTimeout = DEFAULT_SOCKET_TIMEOUT;

        public Data(){
        }

        public Data(final Data other){
            assign(other);
        }

        public void assign(final Data other){
            mMethod = other.mMethod;
            mUrl = other.mUrl;
            // Cleared first so that assigning onto a used Data leaves no stale headers.
            mHeaders.clear();
            mHeaders.putAll(other.mHeaders);
            mData = other.mData;
            mAuthType = other.mAuthType;
            mAuthCredentials = other.mAuthCredentials;
            mUserName = other.mUserName;
            mUserPwd = other.mUserPwd;
            mResponseCodeValidation = other.mResponseCodeValidation;
            mConnectionTimeout = other.mConnectionTimeout;
            mSocketTimeout = other.mSocketTimeout;
        }
    }

    public static class Builder{

        private final Data mData = new Data();

        public Builder(){
        }

        public Builder setMethod(String method){
            mData.mMethod = method;
            return this;
        }

        public Builder setUrl(String url){
            mData.mUrl = url;
            return this;
        }

        public Builder addHeader(String name, String value){
            // A later value for the same name replaces the earlier one; names are matched
            // case-sensitively by the map.
            mData.mHeaders.put(name, value);
            return this;
        }

        public Builder addHeaders(final HashMap<String, String> headers){
            mData.mHeaders.putAll(headers);
            return this;
        }

        public Builder setData(HttpRequestData data){
            mData.mData = data;
            return this;
        }

        public Builder setAuthType(String authType){
            mData.mAuthType = authType;
            return this;
        }

        public Builder setAuthCredentials(String authCredentials){
            mData.mAuthCredentials = authCredentials;
            return this;
        }

        public Builder setUserName(String userName){
            mData.mUserName = userName;
            return this;
        }

        public Builder setUserPwd(String userPwd){
            mData.mUserPwd = userPwd;
            return this;
        }

        public Builder setResponseCodeValidation(boolean responseCodeValidation){
            mData.mResponseCodeValidation = responseCodeValidation;
            return this;
        }

        public Builder setConnectionTimeout(int connectionTimeout){
            mData.mConnectionTimeout = connectionTimeout;
            return this;
        }

        public Builder setSocketTimeout(int socketTimeout){
            mData.mSocketTimeout = socketTimeout;
            return this;
        }

        /**
         * Can be called again after more setter calls; each call makes a separate copy.
         */
        public HttpClientRequest build(){
            return new HttpClientRequest(mData);
        }
    }
}
