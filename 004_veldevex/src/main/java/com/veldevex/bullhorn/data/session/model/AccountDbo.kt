/*
 * Data-layer form of a session account, with the same fields as the domain Account.
 */
package com.veldevex.bullhorn.data.session.model

data class AccountDbo(
    val id: String,
    val token: String,
    val username: String?,
    val profilePicture: String?,
    val fullName: String?,
    val level: Int,
    val newUser: Boolean,
    val phoneNumber: String?
)
