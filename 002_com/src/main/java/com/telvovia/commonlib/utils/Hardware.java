package com.telvovia.commonlib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Facts about the device: memory, display, camera and form factor.
 */
public final class Hardware {

    private static final long GIGABYTE = 1024L * 1024L * 1024L;

    private Hardware() {
    }

    /**
     * Total memory of the device in whole gigabytes, rounded to the nearest (a device that reports
     * 1.8 GB gives 2). 0 when it can't be read.
     */
    public static int estimateTotalMemory(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0;
        }
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return (int) Math.round((double) memoryInfo.totalMem / GIGABYTE);
    }

    /**
     * Size of the whole display in pixels, packed by DoubleInt: width first, height second.
     */
    @SuppressWarnings("deprecation")
    public static long getDisplaySize(final Context context) {
        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics.setTo(context.getResources().getDisplayMetrics());
        }
        return DoubleInt.encode(metrics.widthPixels, metrics.heightPixels);
    }

    /** Whether the device has any camera, front or back. */
    public static boolean hasCameraFeature(final Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** Tablets are screens whose smallest width is at least 600 dp. */
    public static boolean isTabletFormFactor(final Context context) {
        final Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }
}
