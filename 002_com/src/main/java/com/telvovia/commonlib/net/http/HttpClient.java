/*
 * Runs one HTTP request over HttpURLConnection and turns the response body into a T through a
 * parser supplied by the caller. executeRequest resets the byte counters and then calls
 * doExecuteRequest in a loop. doExecuteRequest writes the body, reads the status and hands the
 * response stream to the parser. A 301, 302 or 303 comes back as HttpRedirectException, and the
 * loop retries against the Location URL. Byte counts live in counting stream wrappers published
 * under mLock, so another thread can poll getBytesWritten and getBytesRead while a transfer runs.
 */
package com.telvovia.commonlib.net.http;

import android.text.TextUtils;
import android.util.Base64;

import com.telvovia.commonlib.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpClient<T>{

    /**
     * Called once per response with the body stream; the client closes that stream after the call
     * returns or throws.
     */
    public interface ResponseParser<T>{
        T parseHttpClientResponse(InputStream istream) throws Exception;
    }

    private static final Log.Logger LOGGER = new Log.Logger(HttpClient.class);
    public static final int REDIRECTS_LIMIT = 5;

    /**
     * Guards the stream references and cached totals, which the request thread writes and polling
     * threads read.
     */
    private final Object mLock = new Object();
    private HttpClientOutputStream mOutputStream = null;
    private HttpClientInputStream mInputStream = null;
    /**
     * Last known totals; they keep their value after the stream references are cleared, so a poll
     * after completion still sees the final count.
     */
    private long mBytesWritten = 0;
    private long mBytesRead = 0;
    /**
     * URL the request started with, the origin that decides whether auth headers may follow a
     * redirect.
     */
    private String mRequestUrl = null;

    public long getBytesWritten(){
        return updateBytesWritten();
    }

    /**
     * Takes the live count from the attached output stream if there is one, otherwise returns the
     * cached figure.
     */
    private long updateBytesWritten(){
        synchronized (mLock) {
            if (mOutputStream != null) {
                mBytesWritten = mOutputStream.getBytesWritten();
            }
        }
        return mBytesWritten;
    }

    public long getBytesRead(){
        return updateBytesRead();
    }

    private long updateBytesRead(){
        synchronized (mLock) {
            if (mInputStream != null) {
                mBytesRead = mInputStream.getBytesRead();
            }
        }
        return mBytesRead;
    }

    /**
     * Runs at the start of every executeRequest so counts from an earlier request on this client
     * do not carry into the new one.
     */
    private void resetWrittenAndReadBytes(){
        synchronized (mLock){
            mOutputStream = null;
            mInputStream = null;
            mBytesWritten = 0;
            mBytesRead = 0;
        }
    }

    /**
     * Captures the final counts before dropping the stream references, so the getters still report
     * how far a failed request got.
     */
    private void freezeWrittenAndReadBytes(){
        updateBytesWritten();
        updateBytesRead();
        synchronized (mLock){
            mOutputStream = null;
            mInputStream = null;
        }
    }

    public T executeRequest(final HttpClientRequest request, final ResponseParser<T> parser) throws Exception{
        resetWrittenAndReadBytes();

        if (Log.isLoggingAllowed(android.util.Log.DEBUG)) {
            LOGGER.d("Executing request: " + request.toString());
            logRequestData(request.getId(), request.getData() != null? request.getData().toString() : "NULL");
        }

        mRequestUrl = request.getUrl();
        // Tested before it is incremented, so values 0 through 5 pass: six redirects are followed
        // and the seventh throws.
        int redirectsCounter = 0;
        while (true) {
            try{
                return doExecuteRequest(request, parser);

            }catch(final HttpRedirectException exception){
                if (redirectsCounter++ > REDIRECTS_LIMIT) {
                    freezeWrittenAndReadBytes();
                    throw new IOException("Too many redirects");
                }
                // Changes the caller's request, which keeps the redirected URL afterwards.
                request.setUrl(exception.getUrl());

            }catch(final InterruptedException exception){
                freezeWrittenAndReadBytes();
                throw exception;

            }catch(final Exception exception){
                freezeWrittenAndReadBytes();
                LOGGER.e("Failed to execute request [" + request.getId() + "], [" + exception + "]");
                throw exception;
            }
        }
    }

    private T doExecuteRequest(final HttpClientRequest request, final ResponseParser<T> parser) throws Exception{
        URL url = new URL(request.getUrl());
        // Compared with the starting URL, not the previous hop, so a hop to another scheme, host
        // or port sends no Authorization header.
        final boolean sendCredentials = isSameOrigin(new URL(mRequestUrl), url);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        T res = null;
        try {
            connection.setConnectTimeout(request.getConnectionTimeout());
            connection.setReadTimeout(request.getSocketTimeout());
            connection.setUseCaches(false);
            connection.setDoOutput((request.getData() != null) && (!request.getData().isEmpty()));
            connection.setDoInput(true);

            connection.setRequestMethod(request.getMethod());
            for(Map.Entry<String, String> entry : request.getHeaders().entrySet()){
                // On a cross-origin hop, Authorization headers the caller supplied are dropped as
                // well as the built-in ones.
                if (!sendCredentials && "Authorization".equalsIgnoreCase(entry.getKey())){
                    continue;
                }
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            if (sendCredentials && !TextUtils.isEmpty(request.getAuthType()) && !TextUtils.isEmpty(request.getAuthCredentials())){
                connection.setRequestProperty("Authorization", getAuthorizationString(request.getAuthType(), request.getAuthCredentials()));
            }

            // Runs after the credentials branch, so when both a credential string and a user name
            // with password are set, this header overwrites the first.
            if (sendCredentials && !TextUtils.isEmpty(request.getAuthType()) && !TextUtils.isEmpty(request.getUserName()) && !TextUtils.isEmpty(request.getUserPwd())){
                connection.setRequestProperty("Authorization", getAuthorizationString(request.getAuthType(), request.getUserName(), request.getUserPwd()));
            }

            if ((request.getData() != null) && (!request.getData().isEmpty())){
                // The wrapper counts bytes as they go out; publishing it under the lock lets
                // getBytesWritten report progress during the upload.
                final HttpClientOutputStream outputStream = new HttpClientOutputStream(connection.getOutputStream());
                synchronized (mLock) {
                    mOutputStream = outputStream;
                }
                try {
                    request.getData().write(mOutputStream);
                    mOutputStream.flush();
                    mOutputStream.close();
                }finally {
                    try {
                        mOutputStream.close();
                        // Refreshes the cached total before the reference is dropped, or the final
                        // count would be lost.
                        updateBytesWritten();
                        synchronized (mLock) {
                            mOutputStream = null;
                        }
                    }catch (final Exception exception){
                        //Ignore
                    }
                }
            }

            final int responseCode = connection.getResponseCode();

            // The exception carries the Location value back to the retry loop in executeRequest;
            // the finally below still disconnects this hop first.
            if ((responseCode == HttpURLConnection.HTTP_MOVED_PERM)
                    || (responseCode == HttpURLConnection.HTTP_MOVED_TEMP)
                    || (responseCode == HttpURLConnection.HTTP_SEE_OTHER)) {
                String location = connection.getHeaderField("location");
                throw new HttpRedirectException(location);
            }

            // With validation on, any status other than 200 fails, 204 included; with it off, the
            // body is still handed to the parser.
            if ((responseCode != HttpURLConnection.HTTP_OK) && request.getResponseCodeValidation()){
                throw new IOException("HTTP response code:" + responseCode);
            }

            // Status 400 and above is read from the error stream, because getInputStream throws
            // for such responses.
            final HttpClientInputStream inputStream = new HttpClientInputStream((responseCode < 400) ? connection.getInputStream() : connection.getErrorStream());
            synchronized (mLock) {
                mInputStream = inputStream;
            }
            try {
                res = parser.parseHttpClientResponse(mInputStream);
                if (Log.isLoggingAllowed(android.util.Log.DEBUG)) {
                    logResponse(request.getId(), res != null ? res.toString() : null);
                }
            }finally {
                try {
                    mInputStream.close();
                    updateBytesRead();
                    synchronized (mLock) {
                        mInputStream = null;
                    }
                }catch (final Exception exception){
                    //Ignore
                }
            }
        }finally {
            try {
                connection.disconnect();
            }catch (final Exception exception){
                //Ignore
            }
        }

        return res;
    }

    private static boolean isSameOrigin(final URL first, final URL second){
        final int firstPort = (first.getPort() != -1) ? first.getPort() : first.getDefaultPort();
        final int secondPort = (second.getPort() != -1) ? second.getPort() : second.getDefaultPort();
        return first.getProtocol().equalsIgnoreCase(second.getProtocol())
                && first.getHost().equalsIgnoreCase(second.getHost())
                && (firstPort == secondPort);
    }

    private String getAuthorizationString(final String authType, final String userName, final String userPwd){
        // NO_WRAP keeps the Base64 text on one line, as a header value needs; user u with password
        // p gives "Basic dTpw".
        return authType + " " + Base64.encodeToString((userName + ":" + userPwd).getBytes(), Base64.NO_WRAP);
    }

    private String getAuthorizationString(final String authType, final String authCredentials){
        return authType + " " + authCredentials;
    }

    /**
     * Splits long bodies into 512-character log lines; 1200 characters log as 512, 512 and 176.
     */
    private void logRequestData(final int id, final String data){
        if (data != null) {
            if (data.length() > 0) {
                int start = 0;
                while (start < data.length()) {
                    final int size = Math.min(512, data.length() - start);
                    LOGGER.d("[" + id + "] Request data: " + data.substring(start, start + size));
                    start += size;
                }
            }else{
                LOGGER.d("[" + id + "] Request data: ---EMPTY---");
            }
        }else{
            LOGGER.d("[" + id + "] Request data: ---NULL---");
        }
    }

    private void logResponse(final int id, final String response){
        if (response != null) {
            if (response.length() > 0) {
                int start = 0;
                while (start < response.length()) {
                    final int size = Math.min(512, response.length() - start);
                    LOGGER.d("[" + id + "] Response: " + response.substring(start, start + size));
                    start += size;
                }
            }else{
                LOGGER.d("[" + id + "] Response: ---EMPTY---");
            }
        }else{
            LOGGER.d("[" + id + "] Response: ---NULL---");
        }
   }
}
