/*
 * Reads one value from the application's manifest meta-data bundle and returns it as a string. It
 * returns null when either argument is null, the key is absent, or any step of the lookup throws.
 */
package com.telvovia.commonlib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Build {

    public static String readMetaDataFromManifest(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        try {
            final PackageManager packageManager = context.getPackageManager();
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = null;
            if (applicationInfo != null) {
                // If the application has no meta-data bundle, this line throws, and the catch
                // below turns that into a null result.
                value = applicationInfo.metaData.get(key);
            }
            return (value != null) ? value.toString() : null;
        } catch (final Exception e) {
            return null;
        }
    }
}
