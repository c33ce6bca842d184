package com.telvovia.commonlib.auto.browser;

/**
 * An item that the media browser lists; lookups match on its uuid.
 */
public interface BrowserItem {

    String getUuid();
}
