package com.veldevex.bullhorn.data.net.account.mapper

import com.veldevex.bullhorn.data.net.account.model.AccountDto
import com.veldevex.bullhorn.domain.account.model.Account

/**
 * Nulls from the server become level 0 and isNewUser false, and accessToken is not carried into
 * Account.
 */
fun AccountDto.toDomain(): Account =
    Account(
        id = id,
        authToken = authToken,
        userName = username,
        userPhotoUrl = profilePicture,
        userFullName = fullName,
        level = level ?: 0,
        isNewUser = newUser ?: false,
        phoneNumber = phoneNumber
    )
