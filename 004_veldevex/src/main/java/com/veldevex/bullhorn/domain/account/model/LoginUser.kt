/*
 * Login input carrying sdkUserId plus an optional name and picture URL.
 */
package com.veldevex.bullhorn.domain.account.model

data class LoginUser(
    val sdkUserId: String,
    val fullName: String?,
    val pictureUrl: String?
)
