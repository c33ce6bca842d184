/*
 * Domain account holding the token and profile. It is Serializable, and isAnonymous is computed
 * once at construction: level 0 gives true, and any other level gives false.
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
): Serializable {

    //anonymous users have zero level
    val isAnonymous = level == 0
}
