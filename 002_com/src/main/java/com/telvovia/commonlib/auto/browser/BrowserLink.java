/*
 * Packs a category and an item id into one string joined by a colon, and splits such a string back
 * at its first colon. Both decoders return null when the input fails the isEmpty check or holds no
 * colon.
 */
package com.telvovia.commonlib.auto.browser;

import com.telvovia.commonlib.utils.TextUtils;

public class BrowserLink {
    private static final char DELIMITER = ':';

    public final String mCategory;
    public final String mItemUuid;

    BrowserLink(final String category,
                final String itemUuid) {
        mCategory = category;
        mItemUuid = itemUuid;
    }

    public static String encode(final String category,
                                final String itemUuid) {
        return category + DELIMITER + itemUuid;
    }

    public static String decodeCategory(final String encodedLink) {
        final int pos = !TextUtils.isEmpty(encodedLink) ? encodedLink.indexOf(DELIMITER) : -1;
        return pos >= 0 ? encodedLink.substring(0, pos) : null;
    }

    public static String decodeItemUuid(final String encodedLink) {
        // For example, encode("music", "42") gives "music:42". For "a:b:c" the category is "a" and
        // the item id is "b:c", because only the first colon splits.
        final int pos = !TextUtils.isEmpty(encodedLink) ? encodedLink.indexOf(DELIMITER) : -1;
        return pos >= 0 ? encodedLink.substring(pos + 1) : null;
    }
}
