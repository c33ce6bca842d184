package com.telvovia.commonlib.net.http;

/**
 * The server answered a request with a redirect; getUrl() is the target it named.
 */
public class HttpRedirectException extends Exception {

    private final String mUrl;

    public HttpRedirectException(final String url) {
        super("Redirect to " + url);
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
