/*
 * Reads app-specific entries from the manifest metadata. When the flavor entry is missing it
 * counts as "prod", so isProductionFlavor is true; any value other than "prod" or "qa" makes both
 * checks false.
 */
package com.veldevex.bullhorn.config

import android.content.Context
import com.telvovia.commonlib.utils.Build

object ManifestMetaData {
    fun getSdkId(context: Context): String? {
        return Build.readMetaDataFromManifest(context, "bullhorn_sdk_id")
    }

    private fun getBuildFlavor(context: Context): String {
        return Build.readMetaDataFromManifest(context, "bullhorn_config_build_flavor") ?: "prod"
    }

    fun isProductionFlavor(context: Context): Boolean {
        return getBuildFlavor(context) == "prod"
    }

    fun isQAFlavor(context: Context): Boolean {
        return getBuildFlavor(context) == "qa"
    }
}
