/*
 * Abstract request holding a fixed URL and a mutable header map; subclasses supply the HTTP
 * method, which toString joins with the URL, as in "GET: <url>".
 */
package com.telvovia.commonlib.net.http;

import java.util.HashMap;

public abstract class HttpRequest {

    private final String mUrl;
    private final HashMap<String, String> mHeaders = new HashMap<>();

    public HttpRequest(String url){
        mUrl = url;
    }

    public String getUrl(){
        return mUrl;
    }

    public void addHeader(String name, String value){
        mHeaders.put(name, value);
    }

    public HashMap<String, String> getHeaders(){
        return mHeaders;
    }

    abstract public  String getMethod();

    @Override
    public String toString() {
        return getMethod() + ": " + getUrl();
    }
}
