/*
 * Reports the SDK level, OS and device names and the app version, read from Build constants and
 * the package manager.
 */
package com.veldevex.bullhorn.utils

import android.content.Context
import android.os.Build

object DeviceUtils {

    fun getSDKVersion(): Int {
        return Build.VERSION.SDK_INT
    }

    fun getOSPlatform(): String {
        return "Android"
    }

    fun getOSVersion(): String {
        return Build.VERSION.RELEASE ?: ""
    }

    fun getDeviceName(): String {
        return "${Build.MANUFACTURER} ${Build.MODEL}"
    }

    fun getDeviceInfo(): String {
        // Joins the pieces as "manufacturer model, Android release".
        return "${getDeviceName()}, ${getOSPlatform()} ${getOSVersion()}"
    }

    fun getAppVersion(context: Context): String {
        // The version name is looked up once and cached in _appVersion; a null versionName stores
        // an empty string, so the lookup repeats on every call.
        if (_appVersion.isEmpty()) {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            _appVersion = pInfo.versionName ?: ""
        }
        return _appVersion
    }

    private var _appVersion = ""
}
