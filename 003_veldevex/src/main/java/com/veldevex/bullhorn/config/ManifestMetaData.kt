/*
 * Reads SDK settings from the app manifest meta-data and turns missing entries into defaults;
 * BuildConfiguration calls isProductionFlavor to choose its API host.
 */
package com.veldevex.bullhorn.config

import android.content.Context

import com.telvovia.commonlib.utils.Build

object ManifestMetaData {

    fun getSdkId(context: Context): String? {
        return Build.readMetaDataFromManifest(context, "bullhorn_sdk_id")
    }

    fun getNetworkId(context: Context): String? {
        return Build.readMetaDataFromManifest(context, "bullhorn_network_id")
    }

    fun getShowLives(context: Context): Boolean {
        // Only a value equal to "true", ignoring case, gives true; a null lookup gives false.
        return Build.readMetaDataFromManifest(context, "bullhorn_show_lives")?.lowercase() == "true"
    }

    fun getNotificationSmallIcon(context: Context): Int {
        // A null lookup returns 0.
        return Build.readResourceMetaDataFromManifest(context, "bullhorn_notification_small_icon") ?: 0
    }

    fun getNotificationLargeIcon(context: Context): Int {
        return Build.readResourceMetaDataFromManifest(context, "bullhorn_notification_large_icon") ?: 0
    }

    private fun getBuildFlavor(context: Context): String {
        // A missing flavor entry counts as "prod", so an app that declares nothing gets production
        // settings.
        return Build.readMetaDataFromManifest(context, "bullhorn_config_build_flavor") ?: "prod"
    }

    fun isProductionFlavor(context: Context): Boolean {
        return getBuildFlavor(context) == "prod"
    }

    /**
     * Any value other than "prod" and "qa" makes both flavor checks false.
     */
    fun isQAFlavor(context: Context): Boolean {
        return getBuildFlavor(context) == "qa"
    }
}
