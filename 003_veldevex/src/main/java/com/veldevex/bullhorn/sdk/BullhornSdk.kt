/*
 * Holds the single process-wide SDK client. Initialize checks the manifest entries, applies the
 * configuration to BullhornApplication, then creates a BullhornSdkClient. A second initialize
 * throws, and getInstance throws until an initialize call has succeeded.
 */
package com.veldevex.bullhorn.sdk

import android.content.Context
import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.config.ManifestMetaData
import kotlin.jvm.JvmStatic

object BullhornSdk {

    private var instance: BullhornSdkInterface? = null

    @JvmStatic
    fun initialize(context: Context, configuration: BullhornSdkConfiguration) {
        if (instance != null) {
            throw IllegalStateException("BullhornSdk has already been initialized")
        }
        // Only the presence of the SDK id in the manifest is required; its value is discarded.
        ManifestMetaData.getSdkId(context)
            ?: throw IllegalStateException("bullhorn_sdk_id isn't declared in the Manifest")
        val networkId = ManifestMetaData.getNetworkId(context)
            ?: throw IllegalStateException("bullhorn_network_id isn't declared in the Manifest")

        BullhornApplication.setDebugMode(configuration.debugMode)
        // Null optional settings skip the setter call, so BullhornApplication keeps whatever it
        // already holds.
        configuration.launchActivityClass?.let { BullhornApplication.setLaunchActivityClass(it) }
        configuration.listener?.let { BullhornApplication.setGlobalListener(it.toInternal()) }

        instance = BullhornSdkClient(context, networkId)
    }

    @JvmStatic
    fun getInstance(): BullhornSdkInterface {
        return instance ?: throw IllegalStateException("Initialize the BullhornSdk first")
    }

}
