/*
 * Carries the host's user id plus optional name and picture URL.
 */
package com.veldevex.bullhorn.sdk.model

data class BullhornSdkLoginUser (
    val sdkUserId: String,
    val fullName: String?,
    val pictureUrl: String?
)
