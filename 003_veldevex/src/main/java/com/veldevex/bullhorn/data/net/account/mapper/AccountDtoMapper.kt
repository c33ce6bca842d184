package com.veldevex.bullhorn.data.net.account.mapper

import com.veldevex.bullhorn.data.net.account.model.AccountDto
import com.veldevex.bullhorn.domain.account.model.Account

/**
 * Nulls from the server become level 0 and newUser false, and accessToken is not carried into
 * Account.
 */
fun AccountDto.toDomain(): Account =
    Account(
        id = id,
        token = authToken,
        username = username,
        profilePicture = profilePicture,
        fullName = fullName,
        level = level ?: 0,
        newUser = newUser ?: false,
        phoneNumber = phoneNumber
    )
