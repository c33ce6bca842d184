/*
 * Wraps one base URL and optional authentication so subclasses can build GET, POST, PUT, PATCH and
 * DELETE requests against it and run them through a single shared HTTP client. The prepare methods
 * add query parameters to the base URL and wrap a body as form parameters, raw text or multipart
 * parts. executeRequest then merges the request's method, URL, headers and body with this proxy's
 * auth settings, response-code validation flag and timeouts, and reads the whole response body as
 * a string. The setters change only requests executed after them, because executeRequest reads the
 * fields at call time.
 */
package com.telvovia.commonlib.io;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.net.http.HttpClient;
import com.telvovia.commonlib.net.http.HttpClientRequest;
import com.telvovia.commonlib.net.http.HttpDeleteRequest;
import com.telvovia.commonlib.net.http.HttpGetRequest;
import com.telvovia.commonlib.net.http.HttpPatchRequest;
import com.telvovia.commonlib.net.http.HttpPostRequest;
import com.telvovia.commonlib.net.http.HttpPutRequest;
import com.telvovia.commonlib.net.http.HttpRequest;
import com.telvovia.commonlib.net.http.HttpRequestMultipartData;
import com.telvovia.commonlib.net.http.HttpRequestParamsData;
import com.telvovia.commonlib.net.http.HttpRequestTextData;
import com.telvovia.commonlib.net.http.HttpRequestWithData;
import com.telvovia.commonlib.utils.CommonUtils;
import com.telvovia.commonlib.utils.StreamUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class ServerApiProxy {

    /**
     * One client instance runs every request from this proxy, so getBytesWritten and getBytesRead
     * report this single client's counters for all of them.
     */
    private final HttpClient<String> mHttpClient = new HttpClient<>();

    private final String mUrl;
    /**
     * Each constructor fills either the credentials string or the user name and password, never
     * both. The unused fields stay null but are still handed to the request builder.
     */
    private final String mAuthType;
    private final String mAuthCredentials;
    private final String mUserName;
    private final String mPassword;
    /**
     * Defaults to true and is copied into every built request as its response-code validation
     * setting.
     */
    private boolean mValidateResponseCode = true;
    /**
     * Both timeouts default to 30000 and are passed unchanged to every built request.
     */
    private int mConnectionTimeout = 30000;
    private int mSocketTimeout = 30000;

    public ServerApiProxy(@NonNull String url) {
        mUrl = url;
        mAuthType = null;
        mAuthCredentials = null;
        mUserName = null;
        mPassword = null;
    }

    /**
     * Credentials form: an auth type plus one opaque credentials string, with user name and
     * password left null.
     */
    public ServerApiProxy(@NonNull String url, String authType, String authCredentials) {
        mUrl = url;
        mAuthType = authType;
        mAuthCredentials = authCredentials;
        mUserName = null;
        mPassword = null;
    }

    /**
     * User-name form: an auth type plus user name and password, with the credentials string left
     * null.
     */
    public ServerApiProxy(@NonNull String url, String authType, String userName, String password) {
        mUrl = url;
        mAuthType = authType;
        mAuthCredentials = null;
        mUserName = userName;
        mPassword = password;
    }

    @NonNull
    protected String getUrl() {
        return mUrl;
    }

    protected String getAuthCredentials() {
        return mAuthCredentials;
    }

    protected String getUserName() {
        return mUserName;
    }

    protected String getPassword() {
        return mPassword;
    }

    public boolean getValidateResponseCode() {
        return mValidateResponseCode;
    }

    public void setValidateResponseCode(boolean validate) {
        mValidateResponseCode = validate;
    }

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public void setConnectionTimeout(final int timeout) {
        mConnectionTimeout = timeout;
    }

    public int getSocketTimeout() {
        return mSocketTimeout;
    }

    public void setSocketTimeout(final int timeout) {
        mSocketTimeout = timeout;
    }

    public long getBytesWritten() {
        return mHttpClient.getBytesWritten();
    }

    public long getBytesRead() {
        return mHttpClient.getBytesRead();
    }

    /**
     * With a null map the request targets the bare base URL, because appendParamsToUrl returns it
     * untouched.
     */
    protected HttpGetRequest prepareGetRequest(HashMap<String, String> params) {
        return new HttpGetRequest(appendParamsToUrl(mUrl, params));
    }

    /**
     * The query map goes into the URL, while the second map is sent as form-style body data.
     */
    protected HttpPostRequest preparePostRequest(HashMap<String, String> queryParams, HashMap<String, String> postParams) {
        return new HttpPostRequest(appendParamsToUrl(mUrl, queryParams), new HttpRequestParamsData(postParams));
    }

    /**
     * Sends the given string as the raw body, with the query map still added to the URL.
     */
    protected HttpPostRequest preparePostRequest(HashMap<String, String> queryParams, String postData) {
        return new HttpPostRequest(appendParamsToUrl(mUrl, queryParams), new HttpRequestTextData(postData));
    }

    /**
     * Sends the parts as a multipart body.
     */
    protected HttpPostRequest preparePostRequest(HashMap<String, String> queryParams, List<HttpRequestMultipartData.Part> postParts) {
        return new HttpPostRequest(appendParamsToUrl(mUrl, queryParams), new HttpRequestMultipartData(postParts));
    }

    /**
     * The PUT, PATCH and DELETE overloads below mirror the POST ones: each adds query params to
     * the base URL and wraps the body as form parameters, text or multipart parts, depending on
     * the overload.
     */
    protected HttpPutRequest preparePutRequest(HashMap<String, String> queryParams, HashMap<String, String> putParams) {
        return new HttpPutRequest(appendParamsToUrl(mUrl, queryParams), new HttpRequestParamsData(putParams));
    }

    protected HttpPutRequest preparePutRequest(HashMap<String, String> queryParams, String putData) {
        return new HttpPutRequest(appendParamsToUrl(mUrl, queryParams), new HttpRequestTextData(putData));
    }

    protected HttpPutRequest preparePutRequest(HashMap<String, String> queryParams, List<HttpRequestMultipartData.Part> putParts) {
        return new HttpPutRequest(appendParamsToUrl(mUrl, queryParams), new HttpRequestMultipartData(putParts));
    }

    protected HttpPatchRequest preparePatchRequest(HashMap<String, String> queryParams, HashMap<String, String> patchParams) {
        return new HttpPatchRequest(appendParamsToUrl(mUrl, queryParams), new HttpRequestParamsData(patchParams));
    }

    protected HttpPatchRequest preparePatchRequest(HashMap<String, String> queryParams, String patchData) {
        return new HttpPatchRequest(appendParamsToUrl(mUrl, queryParams), new HttpRequestTextData(patchData));
    }

    protected HttpPatchRequest preparePatchRequest(HashMap<String, String> queryParams, List<HttpRequestMultipartData.Part> patchParts) {
        return new HttpPatchRequest(appendParamsToUrl(mUrl, queryParams), new HttpRequestMultipartData(patchParts));
    }

    protected HttpDeleteRequest prepareDeleteRequest(HashMap<String, String> queryParams, HashMap<String, String> deleteParams) {
        return new HttpDeleteRequest(appendParamsToUrl(mUrl, queryParams), new HttpRequestParamsData(deleteParams));
    }

    protected HttpDeleteRequest prepareDeleteRequest(HashMap<String, String> queryParams, String deleteData) {
        return new HttpDeleteRequest(appendParamsToUrl(mUrl, queryParams), new HttpRequestTextData(deleteData));
    }

    protected HttpDeleteRequest prepareDeleteRequest(HashMap<String, String> queryParams, List<HttpRequestMultipartData.Part> deleteParts) {
        return new HttpDeleteRequest(appendParamsToUrl(mUrl, queryParams), new HttpRequestMultipartData(deleteParts));
    }

    /**
     * Builds a fresh client request from the given request and this proxy's settings, then runs it
     * on the shared client. The response stream is read fully into a String.
     */
    @Nullable
    protected String executeRequest(@NonNull HttpRequest request) throws Exception {
        final  HttpClientRequest.Builder reqBuilder = new HttpClientRequest.Builder();
        reqBuilder.setMethod(request.getMethod());
        reqBuilder.setUrl(request.getUrl());
        reqBuilder.setAuthType(mAuthType);
        reqBuilder.setAuthCredentials(mAuthCredentials);
        reqBuilder.setUserName(mUserName);
        reqBuilder.setUserPwd(mPassword);
        reqBuilder.addHeaders(request.getHeaders());
        // Only HttpRequestWithData instances supply a body. Any other request, such as one from
        // prepareGetRequest, is sent with null data.
        reqBuilder.setData(request instanceof HttpRequestWithData ? ((HttpRequestWithData) request).getData() : null);
        reqBuilder.setResponseCodeValidation(mValidateResponseCode);
        reqBuilder.setConnectionTimeout(mConnectionTimeout);
        reqBuilder.setSocketTimeout(mSocketTimeout);
        return mHttpClient.executeRequest(reqBuilder.build(), new HttpClient.ResponseParser<String>() {
            @Override
            public String parseHttpClientResponse(final @NonNull InputStream istream) throws Exception {
                return StreamUtils.convertStreamToString(istream);
            }
        });
    }

    protected String appendParamsToUrl(@NonNull String url, HashMap<String, String> params) {
        return params != null ? url + (url.endsWith("?") ? "" : "?") + CommonUtils.urlPramsToString(params, true) : url;
    }
}
