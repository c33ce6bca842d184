/*
 * Builds link strings that join a category and an item id with a colon, and splits them back
 * apart. Decoding an empty or null link, or one with no colon, returns null.
 */
package com.telvovia.commonlib.auto.browser;

import com.telvovia.commonlib.utils.TextUtils;

public class BrowserLink {

    /**
     * Data
     */

    public final String mCategory;
    public final String mItemUuid;

    /**
     * Construction
     */

    BrowserLink(String category, String itemUuid) {
        mCategory = category;
        mItemUuid = itemUuid;
    }

    public static String encode(String category, String itemUuid) {
        return category + DELIMITER + itemUuid;
    }

    public static String decodeCategory(String link) {
        // Splits at the first colon only, so "a:b:c" decodes to category "a" and item id "b:c".
        int pos = !TextUtils.isEmpty(link) ? link.indexOf(DELIMITER) : -1;
        return pos >= 0 ? link.substring(0, pos) : null;
    }

    public static String decodeItemUuid(String link) {
        int pos = !TextUtils.isEmpty(link) ? link.indexOf(DELIMITER) : -1;
        return pos >= 0 ? link.substring(pos + 1) : null;
    }

    private final static char DELIMITER = ':';

}
