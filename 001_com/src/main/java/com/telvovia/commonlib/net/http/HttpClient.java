/*
 * Sends one HTTP request through HttpURLConnection, follows 301, 302 and 303 redirects by
 * re-issuing it, and hands the response stream to a caller-supplied parser. executeRequest resets
 * the byte counters and loops over doExecuteRequest. A redirect arrives as HttpRedirectException,
 * which rewrites the request URL and may switch credentials off for the rest of the chain. Body
 * and response streams are wrapped in counting streams and published under mLock, so another
 * thread can poll getBytesWritten and getBytesRead during a transfer. On failure the counters keep
 * their last values.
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

public class HttpClient<T> {

    private static final Log.Logger LOGGER = new Log.Logger(HttpClient.class);

    /**
     * The check uses a post-increment with ">", so six redirects are followed and the seventh
     * throws: the count passes 0 to 5 without tripping, then 6 > 5.
     */
    public static final int REDIRECTS_LIMIT = 5;

    /**
     * Called once, on the final non-redirect response, with a counting wrapper around the body;
     * its result becomes executeRequest's result and any exception it throws is logged and
     * rethrown.
     */
    public interface ResponseParser<T> {
        T parseHttpClientResponse(InputStream istream) throws Exception;
    }

    /**
     * Guards the stream references and counters, which the request thread sets and other threads
     * read through the getters.
     */
    private final Object mLock = new Object();

    private HttpClientOutputStream mOutputStream = null;
    private HttpClientInputStream mInputStream = null;
    private long mBytesWritten = 0;
    private long mBytesRead = 0;
    /**
     * Reset to true at the start of each executeRequest; once a redirect leaves the original
     * origin it stays false for the rest of that call.
     */
    private boolean mSendCredentials = true;

    public HttpClient() {

    }

    public long getBytesWritten() {
        return updateBytesWritten();
    }

    /**
     * While a body is being written, copies the live count from the wrapper; otherwise returns the
     * stored value, which is the last recorded count or 0 after a reset.
     */
    private long updateBytesWritten() {
        synchronized (mLock) {
            if (mOutputStream != null) {
                mBytesWritten = mOutputStream.getBytesWritten();
            }
        }
        return mBytesWritten;
    }

    public long getBytesRead() {
        return updateBytesRead();
    }

    private long updateBytesRead() {
        synchronized (mLock) {
            if (mInputStream != null) {
                mBytesRead = mInputStream.getBytesRead();
            }
        }

        return mBytesRead;
    }

    private void resetWrittenAndReadBytes() {
        synchronized (mLock) {
            mOutputStream = null;
            mInputStream = null;

            mBytesWritten = 0;
            mBytesRead = 0;
        }
    }

    /**
     * Takes a last reading from any active stream before dropping it, so after a failure the
     * getters report the bytes moved so far instead of 0.
     */
    private void freezeWrittenAndReadBytes() {
        updateBytesWritten();
        updateBytesRead();
        synchronized (mLock) {
            mOutputStream = null;
            mInputStream = null;
        }
    }

    /**
     * Mutates the request: each followed redirect replaces its URL, so afterwards getUrl holds the
     * last URL tried.
     */
    public T executeRequest(HttpClientRequest request, ResponseParser<T> parser) throws Exception {
        resetWrittenAndReadBytes();
        if (Log.isLoggingAllowed(3)) {
            LOGGER.d("Executing request: " + request.toString());
            logRequestData(request.getId(), request.getData() != null ? request.getData().toString() : "NULL");
        }

        final String originalUrl = request.getUrl();
        mSendCredentials = true;
        int redirectsCount = 0;
        while (true) {
            try {
                return doExecuteRequest(request, parser);

            } catch (HttpRedirectException redirect) {
                if (redirectsCount++ > REDIRECTS_LIMIT) {
                    freezeWrittenAndReadBytes();
                    throw new IOException("Too many redirects");
                }
                mSendCredentials = mSendCredentials && isSameOrigin(originalUrl, request.getUrl(), redirect.getUrl());
                request.setUrl(redirect.getUrl());

            } catch (InterruptedException exception) {
                freezeWrittenAndReadBytes();
                throw exception;

            } catch (Exception exception) {
                freezeWrittenAndReadBytes();
                LOGGER.e("Failed to execute request [" + request.getId() + "], [" + exception + "]");
                throw exception;
            }
        }
    }

    /**
     * One round trip on a fresh connection; a redirect status is reported by throwing, and the
     * connection is disconnected in every outcome.
     */
    private T doExecuteRequest(HttpClientRequest request, ResponseParser<T> parser) throws Exception {
        final HttpURLConnection urlConnection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        T result = null;
        try {
            urlConnection.setConnectTimeout(request.getConnectionTimeout());
            urlConnection.setReadTimeout(request.getSocketTimeout());
            urlConnection.setUseCaches(false);
            // Output is enabled only when there is a body: a non-null string for text and params
            // data, at least one part for multipart data.
            urlConnection.setDoOutput((request.getData() != null && !request.getData().isEmpty()));
            urlConnection.setDoInput(true);
            urlConnection.setRequestMethod(request.getMethod());

            for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                // Matched case-insensitively, so any spelling of Authorization from the caller's
                // headers is dropped after a cross-origin redirect.
                if (!mSendCredentials && "Authorization".equalsIgnoreCase(entry.getKey())) {
                    continue;
                }
                urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }

            // Set after the caller's headers, so it replaces an Authorization header added through
            // addHeader.
            if (mSendCredentials && !TextUtils.isEmpty(request.getAuthType()) && !TextUtils.isEmpty(request.getAuthCredentials())) {
                urlConnection.setRequestProperty("Authorization", getAuthorizationString(request.getAuthType(), request.getAuthCredentials()));
            }

            // Runs after the previous block, so when both a credential string and a user name with
            // password are set, the encoded user name and password win.
            if (mSendCredentials && !TextUtils.isEmpty(request.getAuthType()) && !TextUtils.isEmpty(request.getUserName()) && !TextUtils.isEmpty(request.getUserPwd())) {
                urlConnection.setRequestProperty("Authorization", getAuthorizationString(request.getAuthType(), request.getUserName(), request.getUserPwd()));
            }

            if (request.getData() != null && !request.getData().isEmpty()) {
                final HttpClientOutputStream outputStream = new HttpClientOutputStream(urlConnection.getOutputStream());
                synchronized (mLock) {
                    mOutputStream = outputStream;
                }
                try {
                    request.getData().write(mOutputStream);
                    mOutputStream.flush();
                    mOutputStream.close();
                } finally {
                    //noinspection EmptyCatchBlock
                    try {
                        // Closing again here covers the path where write threw; the final count is
                        // captured before the reference is cleared, and close errors are swallowed
                        // so they cannot replace the exception already propagating.
                        mOutputStream.close();
                        updateBytesWritten();
                        synchronized (mLock) {
                            mOutputStream = null;
                        }
                    } catch (final Exception exception) {
                    }
                }
            }

            int statusCode = urlConnection.getResponseCode();
            // Only these three codes become a redirect; any other status, other 3xx codes
            // included, continues to the checks below.
            if (statusCode == HttpURLConnection.HTTP_MOVED_PERM ||
                    statusCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                    statusCode == HttpURLConnection.HTTP_SEE_OTHER) {
                String redirectUrl = urlConnection.getHeaderField("location");
                throw new HttpRedirectException(redirectUrl);
            }

            // With validation on, every code except 200 fails, including 201 and 204; with it off,
            // any non-redirect response reaches the parser.
            if ((statusCode != 200) && (request.getResponseCodeValidation())) {
                throw new IOException("HTTP response code:" + statusCode);
            }

            // For example 404 is read from the error stream and 304 from the normal input stream.
            InputStream istream = statusCode < 400 ? urlConnection.getInputStream() : urlConnection.getErrorStream();
            mInputStream = new HttpClientInputStream(istream);
            try {
                result = parser.parseHttpClientResponse(mInputStream);
                if (Log.isLoggingAllowed(3)) {
                    logResponse(request.getId(), result != null ? result.toString() : null);
                }
            } finally {
                //noinspection EmptyCatchBlock
                try {
                    mInputStream.close();
                    updateBytesRead();
                    mInputStream = null;
                } catch (final Exception exception) {
                }
            }

        } finally {
            //noinspection EmptyCatchBlock
            try {
                urlConnection.disconnect();
            } catch (final Exception exception) {
            }
        }
        return result;
    }

    private static boolean isSameOrigin(String originalUrl, String currentUrl, String location) {
        try {
            final URL origin = new URL(originalUrl);
            final URL target = new URL(new URL(currentUrl), location);
            final int originPort = origin.getPort() != -1 ? origin.getPort() : origin.getDefaultPort();
            final int targetPort = target.getPort() != -1 ? target.getPort() : target.getDefaultPort();
            return origin.getProtocol().equalsIgnoreCase(target.getProtocol()) &&
                    origin.getHost().equalsIgnoreCase(target.getHost()) &&
                    originPort == targetPort;
        } catch (final Exception exception) {
            return false;
        }
    }

    private String getAuthorizationString(String authType, String userName, String userPwd) {
        // Uses the standard Base64 alphabet without line wrapping, and the platform default
        // charset for the bytes.
        return authType + " " + Base64.encodeToString((userName + ":" + userPwd).getBytes(), Base64.NO_WRAP);
    }

    /**
     * Passes the credential through as given: type "Bearer" with credentials "abc" gives "Bearer
     * abc".
     */
    private String getAuthorizationString(String authType, String authCredentials) {
        return authType + " " + authCredentials;
    }

    /**
     * Splits long text into 512-character log lines, so 1200 characters log as 512, 512 and 176;
     * null and empty get distinct markers.
     */
    private void logRequestData(int requestId, String data) {
        if (data == null) {
            LOGGER.d("[" + requestId + "] Request data: ---NULL---");
        } else if (data.length() > 0) {
            for (int index = 0; index < data.length(); ) {
                final int length = Math.min(512, data.length() - index);
                LOGGER.d("[" + requestId + "] Request data: " + data.substring(index, index + length));
                index += length;
            }
        } else {
            LOGGER.d("[" + requestId + "] Request data: ---EMPTY---");
        }
    }

    private void logResponse(int requestId, String response) {
        if (response == null) {
            LOGGER.d("[" + requestId + "] Response: ---NULL---");
        } else if (response.length() > 0) {
            for (int index = 0; index < response.length(); ) {
                final int length = Math.min(512, response.length() - index);
                LOGGER.d("[" + requestId + "] Response: " + response.substring(index, index + length));
                index += length;
            }
        } else {
            LOGGER.d("[" + requestId + "] Response: ---EMPTY---");
        }
    }
}
