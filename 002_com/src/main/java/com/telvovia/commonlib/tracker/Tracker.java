/*
 * Main-thread singleton that fans each event out to the tracker implementations selected by bit
 * flags. While enabled, it also appends each event to an in-memory history. In test mode, every
 * matching tracker gets a second copy with a "test_" prefix. It is disabled by default, so nothing
 * is recorded or sent until setEnabled(true) is called. The collections are not synchronized; the
 * main-thread asserts in getInstance and the constructor are the only thread checks.
 */
package com.telvovia.commonlib.tracker;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.Assert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Tracker {

    /**
     * Bit flags that callers combine with OR. Each set flag also becomes the key of its
     * implementation in mTrackers.
     */
    public static final int TRACKER_FLURRY = 0x01;
    public static final int TRACKER_FACEBOOK = 0x02;
    public static final int TRACKER_KOCHAVA = 0x04;
    public static final int TRACKER_FIREBASE = 0x08;

    private static final String TEST_EVENT_PREFIX = "test_";
    /**
     * Created eagerly during class initialisation, so the constructor's main-thread assert
     * requires the class to be first used on the main thread.
     */
    private static final Tracker TRACKER = new Tracker();

    private boolean mIsEnabled = false;
    private boolean mIsTestModeEnabled = false;

    private final Map<Integer, TrackerImpl> mTrackers = new HashMap<>();
    /**
     * Grows by one entry for every event tracked while enabled and is never cleared in this class.
     */
    private final ArrayList<TrackerEvent> mTrackerEvents = new ArrayList<>();

    public @NonNull
    static Tracker getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return TRACKER;
    }

    private Tracker() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
    }

    public void setEnabled(final boolean enabled) {
        mIsEnabled = enabled;
    }

    /**
     * Clears the map first, so each call replaces the set of trackers. Only the Flurry, Kochava
     * and Firebase bits add an implementation. For example, 0x09 yields Flurry and Firebase, while
     * 0x02 yields none.
     */
    public void enableTrackers(final Context context, final int trackers) {
        mTrackers.clear();

        if ((trackers & TRACKER_FLURRY) != 0) {
            mTrackers.put(TRACKER_FLURRY, new FlurryTrackerImpl(context));
        }

        if ((trackers & TRACKER_KOCHAVA) != 0) {
            mTrackers.put(TRACKER_KOCHAVA, new KochavaTrackerImpl(context));
        }

        if ((trackers & TRACKER_FIREBASE) != 0) {
            mTrackers.put(TRACKER_FIREBASE, new FirebaseTrackerImpl(context));
        }
    }

    public void setIsTestModeEnabled(final boolean enabled) {
        mIsTestModeEnabled = enabled;
    }

    public boolean isTestModeEnabled() {
        return mIsTestModeEnabled;
    }

    /**
     * tracker must be a single flag, since it is used as a map key and not as a mask. For example,
     * 0x09 matches no entry and returns null.
     */
    public Object getConversionAttribute(final int tracker, final String key) {
        final TrackerImpl trackerImpl = mTrackers.get(tracker);
        if (trackerImpl != null) {
            return trackerImpl.getConversionAttribute(key);
        }

        return null;
    }

    public ArrayList<TrackerEvent> getTrackedEvents() {
        // Returns a copy of the list so callers cannot change the history; the TrackerEvent
        // objects themselves are shared.
        return new ArrayList<>(mTrackerEvents);
    }

    public void trackEvent(final String event) {
        // -1 has every bit set, so the event goes to all enabled trackers.
        trackEvent(event, -1);
    }

    public void trackEvent(final String event, final int trackers) {
        if (mIsEnabled) {
            // Recorded once, without the test prefix, even if no enabled tracker matches the mask.
            mTrackerEvents.add(new TrackerEvent(event));

            for (final Map.Entry<Integer, TrackerImpl> entry : mTrackers.entrySet()) {
                // Mask test. For example, trackers 0x08 with Flurry and Firebase enabled reaches
                // only Firebase.
                if ((entry.getKey() & trackers) != 0) {
                    final TrackerImpl tracker = entry.getValue();
                    tracker.trackEvent(event);
                    if (mIsTestModeEnabled) {
                        // The prefixed copy goes to the same tracker right after the real event.
                        tracker.trackEvent(TEST_EVENT_PREFIX + event);
                    }
                }
            }
        }
    }

    public void trackEvent(final String event, final Map<String, String> attributes) {
        trackEvent(event, attributes, -1);
    }

    public void trackEvent(final String event, final Map<String, String> attributes, final int trackers) {
        if (mIsEnabled) {
            // The attribute map is stored as passed, even when it is null. Firebase then drops the
            // event, but it is still recorded here.
            mTrackerEvents.add(new TrackerEvent(event, attributes));

            for (final Map.Entry<Integer, TrackerImpl> entry : mTrackers.entrySet()) {
                if ((entry.getKey() & trackers) != 0) {
                    final TrackerImpl tracker = entry.getValue();
                    tracker.trackEvent(event, attributes);
                    if (mIsTestModeEnabled) {
                        tracker.trackEvent(TEST_EVENT_PREFIX + event, attributes);
                    }
                }
            }
        }
    }
}
