/*
 * Process-wide singleton that sends analytics events to the implementations enabled by bit flags,
 * keyed by flag in mTrackers. While enabled, each event is appended to an in-memory history and
 * then sent to every implementation. In test mode each event is sent a second time with a "test_"
 * prefix. Both getInstance and the constructor assert that they run on the main thread.
 */
package com.telvovia.commonlib.tracker;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.telvovia.commonlib.utils.Assert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Tracker {

  /**
   * Bit flags that can be combined for enableTrackers and used singly as keys in
   * getConversionAttribute.
   */
  public static final int TRACKER_FLURRY = 1;
  public static final int TRACKER_FACEBOOK = 1 << 1;
  public static final int TRACKER_KOCHAVA = 1 << 2;
  public static final int TRACKER_APPSFLYER = 1 << 3;
  public static final int TRACKER_FIREBASE = 1 << 4;

  @NonNull
  public static Tracker getInstance(){
    Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
    return TRACKER;
  }

  public void setEnabled(final boolean enabled) {
    mIsEnabled = enabled;
  }

  public void enableTrackers(final int flags) {
    // Replaces the whole set with fresh instances. For example, flags 17 (FLURRY | FIREBASE) leave
    // two implementations, and flags 0 leave none; only the Flurry, Kochava and Firebase bits are
    // checked.
    mTrackers.clear();

    if ((flags & TRACKER_FLURRY) != 0) {
      mTrackers.put(TRACKER_FLURRY, new FlurryTrackerImpl());
    }
    if ((flags & TRACKER_KOCHAVA) != 0) {
      mTrackers.put(TRACKER_KOCHAVA, new KochavaTrackerImpl());
    }
    if ((flags & TRACKER_FIREBASE) != 0) {
      mTrackers.put(TRACKER_FIREBASE, new FirebaseTrackerImpl());
    }
  }

  public void setIsTestModeEnabled(final boolean enabled) {
    mIsTestModeEnabled = enabled;
  }

  public boolean isTestModeEnabled() {
    return mIsTestModeEnabled;
  }

  public Object getConversionAttribute(final int tracker, final String key) {
    final TrackerImpl trackerImpl = mTrackers.get(tracker);
    // The key must be a single flag; a combined value or a tracker that is not enabled gives null.
    return (trackerImpl != null) ? trackerImpl.getConversionAttribute(key) : null;
  }

  public ArrayList<TrackerEvent> getTrackedEvents() {
    // Returns a copy, so callers cannot change the history.
    return new ArrayList<>(mTrackerEvents);
  }

  public void trackEvent(final String event) {
    if (mIsEnabled) {
      // The event is recorded even when no implementation is enabled, and the test-prefixed copy
      // is never recorded.
      mTrackerEvents.add(new TrackerEvent(event));
      for (final TrackerImpl trackerImpl : mTrackers.values()) {
        trackerImpl.trackEvent(event);
        if (mIsTestModeEnabled) {
          trackerImpl.trackEvent(TEST_EVENT_PREFIX  + event);
        }
      }
    }
  }

  public void trackEvent(final String event, final Map<String, String> params) {
    if (mIsEnabled) {
      mTrackerEvents.add(new TrackerEvent(event, params));
      for (final TrackerImpl trackerImpl : mTrackers.values()) {
        trackerImpl.trackEvent(event, params);
        if (mIsTestModeEnabled) {
          trackerImpl.trackEvent(TEST_EVENT_PREFIX + event, params);
        }
      }
    }
  }

  private static final String TEST_EVENT_PREFIX = "test_";
  /**
   * Created when the class is first loaded, so the constructor's assertion checks the thread of
   * the first access.
   */
  private static final Tracker TRACKER = new Tracker();

  /**
   * Tracking is off until setEnabled(true); calls made before that are neither recorded nor sent.
   */
  private boolean mIsEnabled = false;
  private boolean mIsTestModeEnabled = false;

  private final Map<Integer, TrackerImpl> mTrackers = new HashMap<>();
  private final ArrayList<TrackerEvent> mTrackerEvents = new ArrayList<>();

  private Tracker() {
    Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
  }
}
