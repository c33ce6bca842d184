/*
 * Tracks the app's activities as weak references in two lists, resumed and suspended, and moves
 * each activity between them as lifecycle events arrive through handleActivityEvent. Lookups and
 * iterations walk the lists from the end, so the most recently added live activity comes first,
 * and resumed activities are preferred over suspended ones. Whether the app is in the foreground
 * is worked out by a runnable posted to a Handler: at once after create or resume, and one second
 * after pause or destroy. A pause followed quickly by a resume therefore reports no move to the
 * background. Foreground changes and every event are passed on to Application.
 */
package com.telvovia.commonlib.ui.activities;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class Activities
{
    /**
     * Wait in milliseconds before foreground state is checked again after a pause or destroy; a
     * create or resume inside this window replaces the pending check.
     */
    private static final int PAUSE_EVENT_PROCESS_DELAY = 1000; // 1 second

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the visibility runnable runs on that thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Activities that exist but are not resumed, added on create and on pause; the last element is
     * the newest.
     */
    private final ArrayList<WeakReference<Activity>> mSuspendedActivities = new ArrayList<>();
    private final ArrayList<WeakReference<Activity>> mResumedActivities = new ArrayList<>();
    /**
     * Scratch snapshot reused by the iteration methods, so a callback that changes the tracked
     * lists does not disturb the loop in progress.
     */
    private final ArrayList<WeakReference<Activity>> mTemporaryActivities = new ArrayList<>();
    /**
     * Last state published by the visibility runnable; it starts false, so the first resume
     * reports a move to the foreground.
     */
    private boolean mIsAppInForeground = false;

    /**
     * Callback for the iteration methods; returning false stops the walk early.
     */
    public interface Iterator
    {
        boolean onIteration(@NonNull Activity activity);
    }

    /**
     * Returns the newest live resumed activity, otherwise the newest live suspended one, skipping
     * cleared references; returns null when none is alive.
     */
    public
    @Nullable
    Activity getTopActivity()
    {
        for (int i = mResumedActivities.size() - 1; i >= 0; --i)
        {
            final Activity activity = mResumedActivities.get(i).get();
            if (activity != null)
            {
                return activity;
            }
        }
        // Reached only when no resumed activity is alive.
        for (int i = mSuspendedActivities.size() - 1; i >= 0; --i)
        {
            final Activity activity = mSuspendedActivities.get(i).get();
            if (activity != null)
            {
                return activity;
            }
        }
        return null;
    }

    /**
     * Uses the same search order as getTopActivity(), but only instances of activityClass match;
     * the cast holds because isInstance was checked, and a null class returns null.
     */
    @SuppressWarnings({"ConstantConditions", "unused"})
    public @Nullable <T> T getTopActivity(Class<T> activityClass)
    {
        if (activityClass != null)
        {
            for (int i = mResumedActivities.size() - 1; i >= 0; --i)
            {
                final Activity activity = mResumedActivities.get(i).get();
                if (activity != null && activityClass.isInstance(activity))
                {
                    return (T) activity;
                }
            }
        }
        if (activityClass != null)
        {
            for (int i = mSuspendedActivities.size() - 1; i >= 0; --i)
            {
                final Activity activity = mSuspendedActivities.get(i).get();
                if (activity != null && activityClass.isInstance(activity))
                {
                    return (T) activity;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unused")
    public boolean isEmpty()
    {
        // The lists can hold cleared references, so emptiness is judged by live entries rather
        // than by list size.
        return !containsResumedActivity() && !containsSuspendedActivity();
    }

    public boolean containsResumedActivity()
    {
        return containsAnyActivity(mResumedActivities);
    }

    public boolean containsSuspendedActivity()
    {
        return containsAnyActivity(mSuspendedActivities);
    }

    /**
     * Suspended entries are copied first and the walk runs backward, so resumed activities are
     * visited newest to oldest, then suspended ones newest to oldest.
     */
    public void iterateOverActivities(final @NonNull Iterator iterator)
    {
        mTemporaryActivities.clear();
        mTemporaryActivities.addAll(mSuspendedActivities);
        mTemporaryActivities.addAll(mResumedActivities);
        for (int i = mTemporaryActivities.size() - 1; i >= 0; --i)
        {
            final Activity activity = mTemporaryActivities.get(i).get();
            if (activity != null)
            {
                if (!iterator.onIteration(activity))
                {
                    break;
                }
            }
        }
    }

    public void iterateOverResumedActivities(final @NonNull Iterator iterator)
    {
        iterateOverActivities(mResumedActivities, iterator);
    }

    public void iterateOverSuspendedActivities(final @NonNull Iterator iterator)
    {
        iterateOverActivities(mSuspendedActivities, iterator);
    }

    /**
     * Calls finish() on every live tracked activity; the lists change only when the resulting
     * lifecycle events come back through handleActivityEvent.
     */
    public void finishActivities()
    {
        iterateOverActivities(mFinishIterator);
    }

    public boolean isAppInForeground()
    {
        return mIsAppInForeground;
    }

    /**
     * Removing the activity from both lists first keeps it in at most one list, at the tail of the
     * one it is added back to. Destroy adds it to neither, so it drops out. Example: create puts
     * it in suspended, resume moves it to resumed, pause moves it back, destroy removes it.
     */
    void handleActivityEvent(final @NonNull Activity activity, final int event)
    {
        CommonUtils.removeWeakObjectFromList(activity, mSuspendedActivities);
        CommonUtils.removeWeakObjectFromList(activity, mResumedActivities);
        switch (event)
        {
            case ActivityExtension.EVENT_ON_CREATE:
            {
                CommonUtils.addWeakObjectToList(activity, mSuspendedActivities);
                // Removing before posting keeps at most one pending check, and a newer event
                // replaces an older delayed one.
                mHandler.removeCallbacks(mAppVisibilityUpdateRunnable);
                mHandler.post(mAppVisibilityUpdateRunnable);
                break;
            }
            case ActivityExtension.EVENT_ON_DESTROY:
            {
                mHandler.removeCallbacks(mAppVisibilityUpdateRunnable);
                mHandler.postDelayed(mAppVisibilityUpdateRunnable, PAUSE_EVENT_PROCESS_DELAY);
                break;
            }
            case ActivityExtension.EVENT_ON_RESUME:
            {
                CommonUtils.addWeakObjectToList(activity, mResumedActivities);
                mHandler.removeCallbacks(mAppVisibilityUpdateRunnable);
                mHandler.post(mAppVisibilityUpdateRunnable);
                break;
            }
            case ActivityExtension.EVENT_ON_PAUSE:
            {
                CommonUtils.addWeakObjectToList(activity, mSuspendedActivities);
                mHandler.removeCallbacks(mAppVisibilityUpdateRunnable);
                mHandler.postDelayed(mAppVisibilityUpdateRunnable, PAUSE_EVENT_PROCESS_DELAY);
                break;
            }
            default:
            {
                // An unknown event code still removes the activity from both lists and is still
                // forwarded below.
                Assert.ASSERT();
                break;
            }
        }
        // Forwarded after the lists are updated, so the application sees the new state, for
        // example in getTopActivity().
        Application.getInstance().onActivityEvent(activity, event);
    }

//--------------------------------------------------------------------------------------------------
// PRIVATE METHODS
//--------------------------------------------------------------------------------------------------

    private boolean containsAnyActivity(final @NonNull List<WeakReference<Activity>> activities)
    {
        // True as soon as one reference in the list is still alive.
        for (int i = 0; i < activities.size(); ++i)
        {
            final Activity activity = activities.get(i).get();
            if (activity != null)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks a snapshot of one list from newest to oldest and skips cleared references.
     */
    private void iterateOverActivities(final @NonNull List<WeakReference<Activity>> activities,
                                       final @NonNull Iterator iterator)
    {
        mTemporaryActivities.clear();
        mTemporaryActivities.addAll(activities);
        for (int i = mTemporaryActivities.size() - 1; i >= 0; --i)
        {
            final Activity activity = mTemporaryActivities.get(i).get();
            if (activity != null)
            {
                if (!iterator.onIteration(activity))
                {
                    break;
                }
            }
        }
    }

//--------------------------------------------------------------------------------------------------
// CALLBACKS
//--------------------------------------------------------------------------------------------------

    private final Runnable mAppVisibilityUpdateRunnable = new Runnable()
    {
        // The app counts as foreground when at least one resumed reference is alive. Application
        // is told only when that differs from the last stored state, so repeated runs with the
        // same state stay silent.
        public void run()
        {
            boolean isAppInForeground = false;
            for (WeakReference<Activity> activityRef : mResumedActivities)
            {
                if (activityRef.get() != null)
                {
                    isAppInForeground = true;
                    break;
                }
            }
            if (mIsAppInForeground != isAppInForeground)
            {
                mIsAppInForeground = isAppInForeground;
                if (mIsAppInForeground)
                {
                    Application.getInstance().onMovedToForeground();
                }
                else
                {
                    Application.getInstance().onMovedToBackground();
                }
            }
        }
    };

    /**
     * Finishes each visited activity and never stops the walk early.
     */
    private final Iterator mFinishIterator = new Iterator()
    {
        public boolean onIteration(@NonNull Activity activity)
        {
            activity.finish();
            return true;
        }
    };
}
