/*
 * A TrackerImpl backed by AppsFlyer. The constructor reads the dev key from a string resource
 * found by name, and only with a non-empty key does it initialize and start the library, which is
 * what enables event tracking. Events go to AppsFlyerLib only after that setup, and any exceptions
 * are logged. Conversion data delivered to the listener is merged into mAttributes, which
 * getConversionAttribute reads. App-open attribution data is only logged.
 */
package com.telvovia.commonlib.tracker;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerTrackerImpl implements TrackerImpl {
    /**
     * Resource name looked up at run time with getIdentifier, so the library builds even when an
     * app defines no such string.
     */
    private final static String DEV_KEY_RES_ID = "appsflyer_dev_key";

    private static final Log.Logger LOGGER = new Log.Logger(AppsFlyerTrackerImpl.class);

    private boolean mIsInitialized = false;

    /**
     * Holds conversion data from onConversionDataSuccess; later results overwrite values with the
     * same key, and keys never received read as null.
     */
    private Map<String, Object> mAttributes = new HashMap<>();

    public AppsFlyerTrackerImpl() {
        final int id =  Application.getInstance().getResources().getIdentifier(
                DEV_KEY_RES_ID, "string", Application.getInstance().getPackageName());
        // getIdentifier returns 0 when the string resource does not exist; a resource with an
        // empty value leaves tracking off without asserting.
        if (id != 0) {
            final String devKey =  Application.getInstance().getString(id);
            if (!TextUtils.isEmpty(devKey)) {
                // mConversionListener is declared below, but field initializers run before the
                // constructor body, so it is already set when passed here.
                AppsFlyerLib.getInstance().init(devKey, mConversionListener, Application.getInstance());
                AppsFlyerLib.getInstance().start(Application.getInstance());
                mIsInitialized = true;
            }
        } else {
            Assert.ASSERT();
        }
    }

    @Override
    public Object getConversionAttribute(String key) {
        return mAttributes.get(key);
    }

    @Override
    public void trackEvent(String event) {
        // Calls made before successful initialization, or with an empty event name, are silently
        // skipped.
        if (mIsInitialized && !TextUtils.isEmpty(event)) {
            try {
                AppsFlyerLib.getInstance().logEvent(Application.getInstance(), event, null);
            } catch (Exception e) {
                LOGGER.e("Failed to track event", e);
            }
        }
    }

    @Override
    public void trackEvent(String event, Map<String, String> arguments) {
        // Unlike the single-argument overload, a null arguments map skips the event entirely
        // rather than logging it without values.
        if (mIsInitialized && !TextUtils.isEmpty(event) && arguments != null) {
            try {
                // Wrapped in a new HashMap, so AppsFlyer gets its own map typed to match
                // logEvent's parameter rather than the caller's String-valued map.
                AppsFlyerLib.getInstance().logEvent(Application.getInstance(), event, new HashMap<>(arguments));
            } catch (Exception e) {
                LOGGER.e("Failed to track event", e);
            }
        }
    }

    private final AppsFlyerConversionListener mConversionListener = new AppsFlyerConversionListener() {
        // Logs the attribution data but does not store it, so getConversionAttribute never returns
        // these values.
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            LOGGER.i("App open attributes: ");
            LOGGER.i("---------");
            for (Map.Entry<String, String> entry : attributionData.entrySet()) {
                final String key = entry.getKey();
                final Object value = entry.getValue();
                LOGGER.i(key + "->" + value);
            }
            LOGGER.i("---------");
        }

        public void onAttributionFailure(String errorMessage) {
            LOGGER.e("Failed to read conversion attributes: " + errorMessage);
        }

        // A null map is ignored; otherwise every entry is merged into mAttributes and then logged
        // one per line.
        public void onConversionDataSuccess(Map<String, Object> attributionData) {
            if (attributionData != null) {
                mAttributes.putAll(attributionData);

                LOGGER.i("Conversion attributes: ");
                LOGGER.i("---------");
                for (Map.Entry<String, Object> entry : attributionData.entrySet()) {
                    final String key = entry.getKey();
                    final Object value = entry.getValue();
                    LOGGER.i(key + ": " + value);
                }
                LOGGER.i("---------");
            }
        }

        @Override
        public void onConversionDataFail(String errorMessage) {
            LOGGER.e("Failed to read conversion attributes: " + errorMessage);
        }
    };
}
