/*
 * Copies non-empty text to the system clipboard as a plain-text clip labelled with the
 * application's name. Any failure is logged and not passed on to the caller.
 */
package com.telvovia.commonlib.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class Clipboard {

    private static final Log.Logger LOGGER = new Log.Logger(Clipboard.class);

    public static void copyTextToClipboard(Context context, String clipboardText) {
        if (TextUtils.isEmpty(clipboardText)) {
            return;
        }
        try {
            final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is the app's visible label followed by " clipboard". If that label
            // cannot be resolved, the catch below abandons the copy.
            final String appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
            final ClipData clip = ClipData.newPlainText(appName + " clipboard", clipboardText);
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
            LOGGER.e("Failed to copy text to clipboard", e);
        }
    }
}
