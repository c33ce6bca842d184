/*
 * Forwards tracker events to Firebase Analytics. Event names are cut to 40 characters, null or
 * empty names are dropped, and logging failures are caught and logged.
 */
package com.telvovia.commonlib.tracker;

import android.os.Bundle;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.TextUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class FirebaseTrackerImpl implements TrackerImpl {

    private static final Log.Logger LOGGER = new Log.Logger(FirebaseTrackerImpl.class);

    private FirebaseAnalytics mFirebaseAnalytics = null;

    public FirebaseTrackerImpl(){
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(Application.getInstance());
    }

    @Override
    public void trackEvent(String event) {
        event = trimEventName(event);
        if (mFirebaseAnalytics == null || TextUtils.isEmpty(event)) {
            return;
        }
        try {
            mFirebaseAnalytics.logEvent(event, null);
        } catch (final Exception e) {
            LOGGER.e("Failed to track event", e);
        }
    }

    @Override
    public void trackEvent(String event, Map<String, String> params) {
        event = trimEventName(event);
        // Unlike the single-argument form, a null params map drops the event entirely instead of
        // logging it without parameters.
        if (mFirebaseAnalytics == null || TextUtils.isEmpty(event) || params == null) {
            return;
        }
        try {
            final Bundle bundle = new Bundle();
            for (final Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with null or empty keys are skipped; values are copied as they are, null
                // included.
                if (!TextUtils.isEmpty(entry.getKey())) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
            mFirebaseAnalytics.logEvent(event, bundle);
        } catch (final Exception e) {
            LOGGER.e("Failed to track event", e);
        }
    }

    @Override
    public Object getConversionAttribute(final String key) {
        // No conversion data is kept, so this always returns null.
        return null;
    }

    private String trimEventName(final String event) {
        // Example: a 45-character name keeps its first 40 characters; names of 40 characters or
        // fewer pass through unchanged.
        if(event != null && event.length() > 40) {
            return event.substring(0,40);
        } else {
            return event;
        }
    }

}
