/*
 * Holds an account record with its token, Serializable so Java serialization can write it whole.
 */
package com.veldevex.bullhorn.domain.account.model

import java.io.Serializable

data class Account(
    val id: String,
    val token: String,
    val username: String?,
    val profilePicture: String?,
    val fullName: String?,
    val level: Int,
    val newUser: Boolean,
    val phoneNumber: String?
) : Serializable {
    /**
     * Declared in the body, so equals and copy skip it; level 0 means anonymous.
     */
    val isAnonymous: Boolean = level == 0
}
