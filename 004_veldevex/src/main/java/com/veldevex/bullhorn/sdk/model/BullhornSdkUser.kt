/*
 * User that login returns: a required id plus an optional name and picture URL.
 */
package com.veldevex.bullhorn.sdk.model

data class BullhornSdkUser(
    val id: String,
    val fullName: String?,
    val pictureUrl: String?,
)
