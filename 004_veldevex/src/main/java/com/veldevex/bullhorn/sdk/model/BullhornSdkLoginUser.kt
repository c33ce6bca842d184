package com.veldevex.bullhorn.sdk.model

/**
 * Only sdkUserId is required; the name and picture may be null.
 */
data class BullhornSdkLoginUser(
    // ID to be used by the SDK to identify the user in the app
    val sdkUserId: String,
    val fullName: String?,
    val pictureUrl: String?,
)
