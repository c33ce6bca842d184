/*
 * Answers package, intent and service questions and manages one process-wide screen-bright wake
 * lock whose release is deferred. lockScreenBrightness acquires the lock once and cancels any
 * pending release; unlockScreenBrightness posts mWakeLockReleaseRunnable three seconds later, and
 * the runnable releases the lock and clears both statics. That state is shared by every caller,
 * and the no-argument Handler binds to the calling thread's Looper, so unlockScreenBrightness
 * needs a thread that has one.
 */
package com.telvovia.commonlib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.PowerManager;

import java.util.List;

//===============================================================================
@SuppressWarnings("unused")
public class AppUtils
{
    private final static String WAKE_LOCK_TAG = "com.telvovia.commonlib.utils.AppUtils.WAKE_LOCK_TAG";
    /**
     * Milliseconds, as taken by Handler.postDelayed.
     */
    private final static int WAKE_LOCK_RELEASE_DELAY = 3000;

    private static Handler sHandler = null;
    private static PowerManager.WakeLock sWakeLock = null;

    //---------------------------------------------------------------------------
    public static long getAppLastUpdateTime(final Context context)
    {
        try
        {
            // Returns the later of first install and last update time in milliseconds since the
            // epoch; any failure, such as the package not being found, returns 0.
            final long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            final long updateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            return Math.max(installTime, updateTime);
        }
        catch(Exception ignored)
        {
        }
        return 0;
    }

    //---------------------------------------------------------------------------
    public static boolean intentHasConsumers(final Context context,
                                             final Intent intent)
    {
        final PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities accepting the default category, the ones an
        // implicit startActivity could launch; a null or empty list means none.
        final List<ResolveInfo> intentConsumers = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (intentConsumers != null && intentConsumers.size() > 0);
    }

    //---------------------------------------------------------------------------
    public static boolean isServiceRunning(final Context context,
                                           final Class<?> serviceClass)
    {
        final ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for every running service; matching is by fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                return true;
            }
        }
        return false;
    }

    //---------------------------------------------------------------------------
    public static void lockScreenBrightness(final Context context)
    {
        // The lock is acquired only while none is held, so repeated calls do not stack and one
        // release undoes them all.
        if (sWakeLock == null)
        {
            final PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            sWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, WAKE_LOCK_TAG);
            sWakeLock.acquire();
        }
        // Locking again during the release delay cancels the pending release so the lock stays
        // held; clearing the handler makes the next unlock create a fresh one.
        if (sHandler != null)
        {
            sHandler.removeCallbacks(mWakeLockReleaseRunnable);
            sHandler = null;
        }
    }

    //---------------------------------------------------------------------------
    public static void unlockScreenBrightness()
    {
        if (sWakeLock != null)
        {
            // The handler is created lazily on the calling thread and the release runs on that
            // thread's looper.
            if (sHandler == null)
            {
                sHandler = new Handler();
            }
            sHandler.postDelayed(mWakeLockReleaseRunnable, WAKE_LOCK_RELEASE_DELAY);
        }
    }

    //---------------------------------------------------------------------------
    private final static Runnable mWakeLockReleaseRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Clears the handler first so the next unlock builds a new one; the null check turns a
            // run with nothing held into a no-op.
            sHandler = null;
            if (sWakeLock != null)
            {
                sWakeLock.release();
                sWakeLock = null;
            }
        }
    };
}
//===============================================================================
