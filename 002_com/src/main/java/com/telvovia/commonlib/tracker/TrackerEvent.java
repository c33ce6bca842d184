package com.telvovia.commonlib.tracker;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One tracked event as Tracker keeps it in its history: the name, its attributes (a copy; empty
 * when there were none) and the wall-clock time it was tracked.
 */
public class TrackerEvent {

    private final String mEvent;
    private final Map<String, String> mAttributes;
    private final long mTime;

    public TrackerEvent(final String event) {
        this(event, null);
    }

    public TrackerEvent(final String event, final Map<String, String> attributes) {
        mEvent = event;
        mAttributes = (attributes != null)
                ? Collections.unmodifiableMap(new HashMap<>(attributes))
                : Collections.<String, String>emptyMap();
        mTime = System.currentTimeMillis();
    }

    public String getEvent() {
        return mEvent;
    }

    public Map<String, String> getAttributes() {
        return mAttributes;
    }

    public long getTime() {
        return mTime;
    }

    @Override
    public String toString() {
        return mEvent + (mAttributes.isEmpty() ? "" : " " + mAttributes);
    }
}
