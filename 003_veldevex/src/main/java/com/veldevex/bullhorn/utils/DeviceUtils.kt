/*
 * Builds device and OS description strings from Build constants and caches the app version name
 * after its first lookup.
 */
package com.veldevex.bullhorn.utils

import android.content.Context
import android.os.Build

object DeviceUtils {
    
    fun getOSPlatform(): String {
        return "Android"
    }
    
    fun getOSVersion(): String {
        return Build.VERSION.RELEASE ?: ""
    }
    
    fun getSDKVersion(): Int {
        return Build.VERSION.SDK_INT
    }
    
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL

        return "$manufacturer $model"
    }
    
    fun getDeviceInfo(): String {
        return "${getDeviceName()}, ${getOSPlatform()} ${getOSVersion()}"
    }
    
    /**
     * An empty value means not yet loaded. The first getAppVersion call fills it from the package
     * manager, and later calls reuse it.
     */
    private var _appVersion: String = ""
    fun getAppVersion(context: Context): String {
        if (_appVersion.isEmpty()) {
            _appVersion = context.packageManager
                .getPackageInfo(context.packageName, 0).versionName
        }
        return _appVersion
    }
}
