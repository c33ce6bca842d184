/*
 * A TrackerImpl that sends events to Facebook App Events through one AppEventsLogger created in
 * the constructor. If that creation throws, mLogger stays null and every trackEvent call does
 * nothing. Event names are passed through TextUtils.truncate with a limit of 40, and argument maps
 * are turned into a Bundle of string values. This tracker reports no conversion attributes.
 * logKeyHash is a separate static helper that logs the hashes of the app's signing certificates.
 */
package com.telvovia.commonlib.tracker;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import com.facebook.appevents.AppEventsLogger;
import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.TextUtils;

import java.security.MessageDigest;
import java.util.Map;

public class FacebookTrackerImpl implements TrackerImpl {
    private final static Log.Logger LOGGER = new Log.Logger(FacebookTrackerImpl.class);

    private AppEventsLogger mLogger = null;

    public FacebookTrackerImpl() {
        try {
            mLogger = AppEventsLogger.newLogger(Application.getInstance());
        } catch (Exception e) {
            Assert.ASSERT();
        }
    }

    @Override
    public Object getConversionAttribute(String key) {
        // Always null, because this tracker has no conversion data.
        return null;
    }

    @Override
    public void trackEvent(String event) {
        if (mLogger != null && !TextUtils.isEmpty(event)) {
            try {
                // Exceptions from the logger are caught and reported with Assert.ASSERT, so a
                // failed event never reaches the caller.
                mLogger.logEvent(TextUtils.truncate(event, 40));
            } catch (Exception e) {
                Assert.ASSERT();
            }
        }
    }

    @Override
    public void trackEvent(String event, Map<String, String> arguments) {
        // A null arguments map skips the event instead of logging it without parameters.
        if (mLogger != null && !TextUtils.isEmpty(event) && arguments != null) {
            try {
                final Bundle params = new Bundle();
                for (Map.Entry<String, String> argument : arguments.entrySet()) {
                    final String key = argument.getKey();
                    final String value = argument.getValue();
                    // Entries with a key or value that TextUtils.isEmpty rejects are left out, so
                    // only non-empty pairs go into the Bundle.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        params.putString(key, value);
                    }
                }
                mLogger.logEvent(TextUtils.truncate(event, 40), params);
            } catch (Exception e) {
                Assert.ASSERT();
            }
        }
    }

    /**
     * Logs one line per signing signature: a SHA MessageDigest of the certificate bytes,
     * Base64-encoded with the DEFAULT flag, which adds a line break at the end; failures are
     * logged, not thrown.
     */
    public static void logKeyHash(Context context) {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new digest for each signature, so hashes from one certificate never mix into
                // the next.
                final MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                LOGGER.d("KeyHash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            LOGGER.e("Failed to read app key hash", e);
        }
    }
}
