/*
 * Reads manifest meta-data through PackageManager. Each getter goes through readMetaData, and a
 * missing key, a wrong type or a failed lookup gives null (or 0 for icons).
 */
package com.veldevex.bullhorn.config

import android.content.Context
import android.content.pm.PackageManager

object ManifestMetaData {

    fun getSdkId(context: Context) = readString(context, "bullhorn_sdk_id")

    fun getNetworkId(context: Context) = readString(context, "bullhorn_network_id")

    fun getNotificationSmallIcon(context: Context): Int {
        // Returns 0 when the key is missing or its value is not an Int, for example a string.
        return readResource(context, "bullhorn_notification_small_icon") ?: 0
    }

    fun getNotificationLargeIcon(context: Context): Int {
        return readResource(context, "bullhorn_notification_large_icon") ?: 0
    }

    fun isProductionFlavor(context: Context): Boolean {
        // The flavor defaults to "prod", so a manifest without the key counts as production and
        // not QA.
        return readFlavor(context) == "prod"
    }

    fun isQAFlavor(context: Context): Boolean {
        return readFlavor(context) == "qa"
    }

    fun getSingularApiKey(context: Context) = readString(context, "singular_api_key")

    fun getSingularSecret(context: Context) = readString(context, "singular_secret")

    private fun readFlavor(context: Context) =
        readString(context, "bullhorn_config_build_flavor") ?: "prod"

    private fun readString(context: Context, key: String): String? {
        // Any value type becomes a string, for example an integer value 42 yields "42".
        return readMetaData(context, key)?.toString()
    }

    private fun readResource(context: Context, key: String): Int? {
        return readMetaData(context, key) as? Int
    }

    private fun readMetaData(context: Context, key: String): Any? {
        return try {
            val appInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            appInfo.metaData?.get(key)
        } catch (ex: Exception) {
            null
        }
    }
}
