/*
 * Reads SDK settings from the app manifest's meta-data through the Build helpers. Missing string
 * values come back as whatever those helpers return.
 */
package com.veldevex.bullhorn.config

import android.content.Context
import com.telvovia.commonlib.utils.Build

object ManifestMetaData {
    fun getSdkId(context: Context) = Build.readMetaDataFromManifest(context, "bullhorn_sdk_id")

    fun getNetworkId(context: Context) = Build.readMetaDataFromManifest(context, "bullhorn_network_id")

    /**
     * A missing icon resource yields 0.
     */
    fun getNotificationSmallIcon(context: Context) = Build.readResourceMetaDataFromManifest(context, "bullhorn_notification_small_icon") ?: 0
    fun getNotificationLargeIcon(context: Context) = Build.readResourceMetaDataFromManifest(context, "bullhorn_notification_large_icon") ?: 0

    /**
     * An absent flavor counts as "prod". For example, no entry makes isProductionFlavor true and
     * isQAFlavor false, and any other value makes both false.
     */
    private fun getBuildFlavor(context: Context) = Build.readMetaDataFromManifest(context, "bullhorn_config_build_flavor") ?: "prod"

    fun isProductionFlavor(context: Context) = (getBuildFlavor(context) == "prod")
    fun isQAFlavor(context: Context) = (getBuildFlavor(context) == "qa")

    /**
     * Singular SDK configuration
     */
    fun getSingularApiKey(context: Context) = Build.readMetaDataFromManifest(context, "singular_api_key")
    fun getSingularSecret(context: Context) = Build.readMetaDataFromManifest(context, "singular_secret")
}
