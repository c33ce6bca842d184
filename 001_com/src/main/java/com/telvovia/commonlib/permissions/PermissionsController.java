/*
 * Tracks permission requests by request code and reports each reviewed request to weakly held
 * listeners. requestPermissions stores the caller's bundle under its code. It then either reports
 * at once (all permissions already granted, no activity, or a failure) or asks the system. In the
 * second case the entry stays pending until handleReviewedPermissions is called with the same
 * code. onPermissionsReviewed is the one place that consumes a pending entry and passes it to
 * listeners. removeRequest and clearRequests drop entries, so later results for those codes are
 * ignored.
 */
package com.telvovia.commonlib.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telvovia.commonlib.application.Application;
import com.telvovia.commonlib.utils.Assert;
import com.telvovia.commonlib.utils.Listeners;
import com.telvovia.commonlib.utils.Log;
import com.telvovia.commonlib.utils.TextUtils;

import java.lang.ref.WeakReference;

public class PermissionsController {

    private static final Log.Logger LOGGER = new Log.Logger(PermissionsController.class);
    /**
     * Created when the class is loaded, so the constructor's main-thread assertion runs on
     * whichever thread first touches the class.
     */
    private static final PermissionsController INSTANCE = new PermissionsController();

    public interface Listener {
        void onPermissionsReviewed(int requestCode, Bundle bundle, String[] permissions);
    }

    /**
     * Pending requests keyed by request code. Values may be null, because the short
     * requestPermissions overload stores no bundle. A new request with a code that is already
     * pending replaces its bundle.
     */
    private final SparseArray<Bundle> mRequests = new SparseArray<>();
    /**
     * Listeners are held through weak references, so a registered object can be collected without
     * unregistering. Cleared references are skipped when notifying.
     */
    private final Listeners<WeakReference<Listener>> mListeners = new Listeners<>();

    private PermissionsController() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
    }

    @NonNull
    public static PermissionsController getInstance() {
        Assert.ASSERT(Looper.getMainLooper().getThread() == Thread.currentThread());
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        Listeners.addWeakListener(listener, mListeners);
    }

    public void removeListener(Listener listener) {
        Listeners.removeWeakListener(listener, mListeners);
    }

    public boolean isPermissionGranted(final String permission) {
        return ContextCompat.checkSelfPermission(Application.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses the current top activity; when there is none, the overload below returns false.
     */
    public boolean isPermissionRationaleRequired(final String permission) {
        return isPermissionRationaleRequired(Application.getInstance().getActivities().getTopActivity(), permission);
    }

    /**
     * Returns true only for a non-null activity and a permission not yet granted, and then only
     * when the platform reports that a rationale should be shown.
     */
    public boolean isPermissionRationaleRequired(final Activity activity, final String permission) {
        boolean retVal = false;
        if (activity != null) {
            if (!isPermissionGranted(permission)) {
                retVal = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        return retVal;
    }

    public void requestPermissions(final int requestCode, final String... permissions) {
        requestPermissions(Application.getInstance().getActivities().getTopActivity(), requestCode, null, permissions);
    }

    public void requestPermissions(final Activity activity, final int requestCode, final Bundle bundle, final String... permissions) {
        // Stored before anything else so that every path below, including the immediate ones,
        // finds the entry and notifies listeners.
        mRequests.put(requestCode, bundle);
        if (activity != null) {
            try {
                boolean granted = true;
                for (final String permission : permissions) {
                    // A name for which this assertion on non-emptiness yields false is left out of
                    // the grant check.
                    if (Assert.ASSERT(!TextUtils.isEmpty(permission))) {
                        if (!isPermissionGranted(permission)) {
                            granted = false;
                        }
                    }
                }
                // Example: two permissions that are both granted skip the system dialog and are
                // reported straight away under the same code; if one is missing, all of them go to
                // the system.
                if (granted) {
                    onPermissionsReviewed(requestCode, permissions);
                } else {
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }
            } catch (final Exception e) {
                LOGGER.e("Failed to request permissions", e);
                // Reporting even on failure keeps the entry from staying pending with no result.
                onPermissionsReviewed(requestCode, permissions);
            }
        } else {
            onPermissionsReviewed(requestCode, permissions);
        }
    }

    /**
     * Listeners are notified at most once per pending code. The entry is removed before the loop,
     * so a listener that re-requests the same code from inside its callback keeps that new entry
     * pending. Unknown or already handled codes are ignored.
     */
    private void onPermissionsReviewed(final int requestCode, final String[] permissions) {
        // Uses indexOfKey rather than a null check on get, because a pending entry may hold a null
        // bundle.
        if (mRequests.indexOfKey(requestCode) >= 0) {
            final Bundle bundle = mRequests.get(requestCode);
            mRequests.remove(requestCode);
            for (final WeakReference<Listener> ref : mListeners) {
                final Listener listener = ref.get();
                if (listener != null) {
                    listener.onPermissionsReviewed(requestCode, bundle, permissions);
                }
            }
        }
    }

    /**
     * Entry point for the result of a system permission request; the code passed in selects the
     * pending entry to consume.
     */
    public void handleReviewedPermissions(final int requestCode, final String[] permissions) {
        onPermissionsReviewed(requestCode, permissions);
    }

    public void removeRequest(final int requestCode) {
        mRequests.remove(requestCode);
    }

    public void clearRequests() {
        mRequests.clear();
    }
}
