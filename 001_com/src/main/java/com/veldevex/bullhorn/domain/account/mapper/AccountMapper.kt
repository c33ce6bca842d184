package com.veldevex.bullhorn.domain.account.mapper

import com.veldevex.bullhorn.domain.account.model.Account
import com.veldevex.bullhorn.domain.account.model.AccountUser

/**
 * Drops token, newUser and phone number; level only decides isAnonymous.
 */
internal fun Account.toUser(): AccountUser {
    return AccountUser(id, username, fullName, profilePicture, isAnonymous)
}
