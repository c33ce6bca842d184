/*
 * Answers questions about the device: whether some app can handle dial, SMS or custom-scheme
 * intents, whether the Play Store and Google Play services are present, and whether the ARC system
 * feature is reported, and builds readable platform and model strings. Each check is a standalone
 * static call on the given Context with no shared state.
 */
package com.telvovia.commonlib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.List;

public class PlatformUtils {

    public static boolean isTelephonyAppInstalled(final Context context) {
        // Looks for any handler of a dial intent with an empty tel: URI through
        // AppUtils.intentHasConsumers; the sms and custom-scheme checks below use the same
        // pattern.
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "", null));
        return AppUtils.intentHasConsumers(context, intent);
    }

    public static boolean isSmsAppInstalled(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", "", null));
        return AppUtils.intentHasConsumers(context, intent);
    }

    public static boolean isStartMeetingAppInstalled(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("startmeeting", "", null));
        return AppUtils.intentHasConsumers(context, intent);
    }

    public static boolean isFCCScreenSharingAppInstalled(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("fccscreensharing", "", null));
        return AppUtils.intentHasConsumers(context, intent);
    }

    public static boolean isGooglePlayAppInstalled(final Context context) {
        try {
            final PackageManager pm = context.getPackageManager();
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_MARKET_URL));
            // MATCH_DEFAULT_ONLY limits results to activities a plain startActivity could reach;
            // the method returns true only if one belongs to GOOGLE_PLAY_PACKAGE, and any
            // exception gives false.
            final List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (final ResolveInfo ri : list) {
                if (GOOGLE_PLAY_PACKAGE.equals(ri.activityInfo.packageName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Ignore
        }
        return false;
    }

    public static boolean isGooglePlayServicesInstalled(final Context context) {
        final int retCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // An outdated but present services package still counts as installed;
        // isGooglePlayServicesOutdated picks out that case alone.
        return retCode == ConnectionResult.SUCCESS || retCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }

    public static boolean isGooglePlayServicesOutdated(final Context context) {
        final int retCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return retCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }

    // The Android format for a feature is:
    //
    // android.hardware.<category>[.<subcategory>]
    //
    // For ARC, the feature starts with org.chromium.arc instead of android.hardware:
    //
    // org.chromium.arc.<category>[.<subcategory>]

    public static boolean isArcInstalled(final Context context) {
        return context.getPackageManager().hasSystemFeature(ARC_FEATURE);
    }

    public static String getPlatformName() {
        // For example "Android [33], M1" for API level 33 and model "M1".
        return "Android [" + android.os.Build.VERSION.SDK_INT + "], " + android.os.Build.MODEL;
    }

    public static String getDeviceModel() {
        final String manufacturer = TextUtils.notNull(android.os.Build.MANUFACTURER);
        final String model = TextUtils.notNull(android.os.Build.MODEL);
        // Avoids repeating the maker: manufacturer "Maker" with model "Maker M1" gives "Maker M1",
        // and with model "M1" it also gives "Maker M1"; the match is case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model;
        }
        return manufacturer + " " + model;
    }

    static public final String GOOGLE_PLAY_PACKAGE = "com.android.vending";
    static public final String GOOGLE_PLAY_MARKET_URL = "http://play.google.com/store/apps/details?id=";
    /**
     * Feature name checked by isArcInstalled through PackageManager.hasSystemFeature.
     */
    static public final String ARC_FEATURE = "org.chromium.arc.device_management";
}
