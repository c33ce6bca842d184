/*
 * Names a category to load; subclasses override onRequestQueued and onRequestComplete to follow
 * the request through BrowserItemsLoader.
 */
package com.telvovia.commonlib.auto.browser;

public class BrowserItemsRequest {

    private final String mCategory;

    public BrowserItemsRequest(String category) {
        mCategory = category;
    }

    public String getCategory() {
        return mCategory;
    }

    protected void onRequestQueued() {

    }

    protected void onRequestComplete() {

    }

}
