package com.veldevex.bullhorn.sdk

import android.content.Context
import com.veldevex.bullhorn.config.ConfigurationProvider
import com.veldevex.bullhorn.config.ManifestMetaData
import kotlin.jvm.JvmStatic

/**
 * Messages for calls made in the wrong setup order or with missing manifest entries.
 */
const val ERROR_INSTANCE_NOT_INITIALIZED = "Initialize the BullhornSdk first"
const val ERROR_INSTANCE_ALREADY_INITIALIZED = "BullhornSdk has already been initialized"
const val ERROR_MANIFEST_BULLHORN_SDK = "bullhorn_sdk_id isn't declared in the Manifest"
const val ERROR_MANIFEST_NETWORK_ID = "bullhorn_network_id isn't declared in the Manifest"

/**
 * Entry-point to Bullhorn SDK.
 * */
object BullhornSdk {

    private var instance: BullhornSdkInterface? = null

    /**
     * # Bullhorn Initialization
     * This method MUST be called before anything else. Performing this action automatically
     * configure the SDK and to manage the execution lifecycle.
     *
     * @param context a context. Could be an application one
     * @param configuration a configuration object which defines different features of Bullhorn
     */
    @JvmStatic
    fun initialize(context: Context, configuration: BullhornSdkConfiguration) {

        // A second call throws IllegalStateException. Instance is assigned only at the end, so if
        // a manifest check below fails, initialize can be called again.
        check(instance == null) {
            "BullhornSdk has already been initialized"
        }

        // Both manifest entries are required, and neither is checked only when needed. A missing
        // one throws before any configuration is stored.
        val sdkId = ManifestMetaData.getSdkId(context)
        if (sdkId == null) {
            throw IllegalStateException("bullhorn_sdk_id isn't declared in the Manifest")
        }

        val networkId = ManifestMetaData.getNetworkId(context)
        if (networkId == null) {
            throw IllegalStateException("bullhorn_network_id isn't declared in the Manifest")
        }

        // The configuration is stored before the client is built, so it is already in place while
        // the client's init block runs.
        ConfigurationProvider.set(configuration)

        instance = BullhornSdkClient(context, networkId)
    }

    /**
     * # Access the SDK instance
     * Return BullhornSdkInterface object with only public methods to work with.
     *
     * - Important: Invoke initialize() first.
     * */
    @JvmStatic
    fun getInstance(): BullhornSdkInterface {
        // This throws until initialize has completed without error.
        return instance ?: throw IllegalStateException(
            "Initialize the BullhornSdk first"
        )
    }

}
