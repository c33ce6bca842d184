/*
 * Parses the quoted, ampersand-separated key=value text that follows the spotlight key into a
 * read-only map, which JniSessionController applies as spotlight attributes.
 */
package com.telvovia.meetingclient.jni;

import com.telvovia.commonlib.utils.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class SpotlightDataProcessor {

    SpotlightDataProcessor() {
    }

    /**
     * Trims the text, then removes one leading and one trailing double quote, so both quoted and
     * bare text are accepted.
     */
    String extractAppData(final String data) {
        String result = TextUtils.trim(data);
        if (result.startsWith("\"")) {
            result = result.substring(1);
        }
        if (result.endsWith("\"")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    Map<String, String> extractAttributes(final String data) {
        Map<String, String> result = new HashMap<>();
        String appData = data;
        try {
            appData = extractAppData(data);
            for (String attr : appData.split("&")) {
                // The limit of 2 keeps any further '=' in the value; pairs without '=' are
                // dropped, and a later duplicate key overwrites an earlier one.
                final String[] keyValue = attr.split("=", 2);
                if (keyValue.length == 2) {
                    final String key = TextUtils.trim(keyValue[0]);
                    final String value = TextUtils.trim(keyValue[1]);
                    result.put(key, value);
                }
            }
        } catch (final Exception e) {
            JniSessionController.LOGGER.e("Failed to parse app data [" + appData + "]: " + e);
        }
        return Collections.unmodifiableMap(result);
    }
}
