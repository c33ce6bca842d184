package com.veldevex.bullhorn.domain.account.mapper

import com.veldevex.bullhorn.domain.account.model.Account
import com.veldevex.bullhorn.domain.account.model.AccountUser

/**
 * Drops token, username, level, newUser and phone number; fullName feeds AccountUser.fullName.
 */
internal fun Account.toUser(): AccountUser {
    return AccountUser(id, fullName, profilePicture)
}
