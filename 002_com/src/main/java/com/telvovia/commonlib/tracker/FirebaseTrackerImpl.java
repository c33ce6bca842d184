/*
 * Sends events to Firebase Analytics, cutting names to 40 characters and copying string attributes
 * into a Bundle. Exceptions from the analytics call are logged rather than thrown. Conversion
 * attributes are not supported, so their lookup returns null.
 */
package com.telvovia.commonlib.tracker;

import android.content.Context;
import android.os.Bundle;

import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.TextUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class FirebaseTrackerImpl implements TrackerImpl {

    private static final Log.Logger LOGGER = new Log.Logger(FirebaseTrackerImpl.class);

    private FirebaseAnalytics mFirebaseAnalytics = null;

    public FirebaseTrackerImpl(final Context context) {
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void trackEvent(String event) {
        // Trimming happens before the empty check, so a null name stays null and is then skipped.
        event = trimEventName(event);

        if ((mFirebaseAnalytics != null) && !TextUtils.isEmpty(event)) {
            try {
                mFirebaseAnalytics.logEvent(event, null);
            } catch (final Exception e) {
                LOGGER.e("Failed to track event", e);
            }
        }
    }

    @Override
    public void trackEvent(String event, final Map<String, String> attributes) {
        event = trimEventName(event);

        // Unlike the single-argument form, a null attribute map means the event is not sent at
        // all.
        if ((mFirebaseAnalytics != null) && !TextUtils.isEmpty(event) && (attributes != null)) {
            try {
                final Bundle bundle = new Bundle();
                for (final Map.Entry<String, String> entry : attributes.entrySet()) {
                    // Entries with a null or empty key are skipped. Values are copied as they are,
                    // including null.
                    if (!TextUtils.isEmpty(entry.getKey())) {
                        bundle.putString(entry.getKey(), entry.getValue());
                    }
                }
                mFirebaseAnalytics.logEvent(event, bundle);
            } catch (final Exception e) {
                LOGGER.e("Failed to track event", e);
            }
        }
    }

    @Override
    public Object getConversionAttribute(final String key) {
        return null;
    }

    /**
     * Keeps the first 40 characters. For example, a 38-character name becomes 43 characters with
     * Tracker's "test_" prefix, so its last 3 characters are cut.
     */
    private String trimEventName(final String event) {
        if ((event != null) && (event.length() > 40)) {
            return event.substring(0, 40);
        }
        return event;
    }
}
