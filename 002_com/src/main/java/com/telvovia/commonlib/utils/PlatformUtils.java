/*
 * Answers yes-or-no questions about the device and builds short descriptions of it. The app checks
 * build a VIEW intent for a URI scheme and ask AppUtils.intentHasConsumers whether anything
 * handles it. The store and Play services checks use PackageManager and GoogleApiAvailability. No
 * method keeps state, so they can be called in any order.
 */
package com.telvovia.commonlib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

public class PlatformUtils
{
    public static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";
    public static final String GOOGLE_PLAY_MARKET_URL = "http://play.google.com/store/apps/details?id=";

    public static final String ARC_FEATURE = "org.chromium.arc.device_management";

    public static boolean isTelephonyAppInstalled(Context context)
    {
        return AppUtils.intentHasConsumers(context, new Intent(Intent.ACTION_VIEW, Uri.fromParts("tel", "", null)));
    }

    public static boolean isSmsAppInstalled(Context context)
    {
        return AppUtils.intentHasConsumers(context, new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "", null)));
    }

    public static boolean isStartMeetingAppInstalled(Context context)
    {
        return AppUtils.intentHasConsumers(context, new Intent(Intent.ACTION_VIEW, Uri.fromParts("startmeeting", "", null)));
    }

    public static boolean isFCCScreenSharingAppInstalled(Context context)
    {
        return AppUtils.intentHasConsumers(context, new Intent(Intent.ACTION_VIEW, Uri.fromParts("fccscreensharing", "", null)));
    }

    /**
     * The store URL is matched by the Play Store package name specifically, so a browser that also
     * handles it does not count. Any exception is treated as not installed.
     */
    public static boolean isGooglePlayAppInstalled(Context context)
    {
        try {
            final PackageManager packageManager = context.getPackageManager();
            final Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(GOOGLE_PLAY_MARKET_URL));
            final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (final ResolveInfo info : list) {
                if (GOOGLE_PLAY_PACKAGE.equals(info.activityInfo.packageName)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * An outdated Play services install still counts as installed here.
     * isGooglePlayServicesOutdated() picks out that one case, and every other result code gives
     * false.
     */
    public static boolean isGooglePlayServicesInstalled(Context context)
    {
        final int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return (code == ConnectionResult.SUCCESS) || (code == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED);
    }

    public static boolean isGooglePlayServicesOutdated(Context context)
    {
        final int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return (code == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED);
    }

    public static boolean isArcInstalled(Context context)
    {
        return context.getPackageManager().hasSystemFeature(ARC_FEATURE);
    }

    public static String getPlatformName()
    {
        // Gives "Android [" plus the SDK level, then "], " and the model, for example "Android
        // [30], " followed by the model name.
        return "Android [" + Build.VERSION.SDK_INT + "], " + Build.MODEL;
    }

    public static String getDeviceModel()
    {
        final String manufacturer = TextUtils.notNull(Build.MANUFACTURER);
        final String model = TextUtils.notNull(Build.MODEL);
        // Avoids repeating the manufacturer: maker "Acme" with model "Acme One" gives "Acme One",
        // and with model "One" also gives "Acme One". The check is case-sensitive, and an empty
        // manufacturer string returns the model alone.
        return model.startsWith(manufacturer) ? (model) : (manufacturer + " " + model);
    }
}
