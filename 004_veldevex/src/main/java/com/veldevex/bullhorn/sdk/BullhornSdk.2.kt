package com.veldevex.bullhorn.sdk

/**
 * Messages for calls made in the wrong setup order or with missing manifest entries.
 */
const val ERROR_INSTANCE_NOT_INITIALIZED = "Initialize the BullhornSdk first"
const val ERROR_INSTANCE_ALREADY_INITIALIZED = "BullhornSdk has already been initialized"
const val ERROR_MANIFEST_BULLHORN_SDK = "bullhorn_sdk_id isn't declared in the Manifest"
const val ERROR_MANIFEST_NETWORK_ID = "bullhorn_network_id isn't declared in the Manifest"
