/*
 * Defines error message texts about SDK initialization and manifest declarations, and adapts a
 * public BullhornSdkListener into the internal BullhornListener.
 */
package com.veldevex.bullhorn.sdk

import android.content.Context

import com.veldevex.bullhorn.BullhornListener

const val ERROR_INSTANCE_NOT_INITIALIZED = "Initialize the BullhornSdk first"
const val ERROR_INSTANCE_ALREADY_INITIALIZED = "BullhornSdk has already been initialized"

const val ERROR_MANIFEST_BULLHORN_SDK = "bullhorn_sdk_id isn't declared in the Manifest"
const val ERROR_MANIFEST_NETWORK_ID = "bullhorn_network_id isn't declared in the Manifest"

/**
 * Each call builds a new anonymous adapter that passes the context from loginRequired straight to
 * onLoginRequired.
 */
fun BullhornSdkListener.toInternal(): BullhornListener {
    return object: BullhornListener {
        override fun loginRequired(context: Context) {
            onLoginRequired(context)
        }
    }
}
