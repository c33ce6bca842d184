/*
 * User returned by a successful login, with a nullable name and picture URL.
 */
package com.veldevex.bullhorn.sdk.model

data class BullhornSdkUser (
    val id: String,
    val fullName: String?,
    val pictureUrl: String?
)
