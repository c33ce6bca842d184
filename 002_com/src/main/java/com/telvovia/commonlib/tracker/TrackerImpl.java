package com.telvovia.commonlib.tracker;

import java.util.Map;

/**
 * One analytics backend that Tracker sends events to.
 */
public interface TrackerImpl {

    void trackEvent(String event);

    void trackEvent(String event, Map<String, String> attributes);

    /**
     * An install attribution value the backend received, or null.
     */
    Object getConversionAttribute(String key);
}
