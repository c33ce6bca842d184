/*
 * Implements TrackerImpl with no behaviour: the constructor and both trackEvent methods do
 * nothing, and getConversionAttribute always returns null.
 */
package com.telvovia.commonlib.tracker;

import android.content.Context;

import com.telvovia.commonlib.utils.Log;

import java.util.Map;

public class KochavaTrackerImpl implements TrackerImpl {
    private static final String APP_GUID_RES_ID = "kochava_app_guid";

    private static final Log.Logger LOGGER = new Log.Logger(KochavaTrackerImpl.class);

    private boolean mIsInitialized = false;

    public KochavaTrackerImpl(Context context) {
    }

    @Override
    public void trackEvent(final String event) {
    }

    @Override
    public void trackEvent(final String event, final Map<String, String> attributes) {
    }

    @Override
    public Object getConversionAttribute(final String key) {
        return null;
    }
}
