/*
 * Converts between the stored AccountDbo and the domain Account. All eight fields are copied
 * unchanged in both directions, so a round trip keeps every value, including nulls.
 */
package com.veldevex.bullhorn.data.session.mapper

import com.veldevex.bullhorn.data.session.model.AccountDbo
import com.veldevex.bullhorn.domain.account.model.Account

fun AccountDbo.toDomain() = Account(
    id = id,
    token = token,
    username = username,
    profilePicture = profilePicture,
    fullName = fullName,
    level = level,
    newUser = newUser,
    phoneNumber = phoneNumber
)

fun Account.toDatabase() = AccountDbo(
    id = id,
    token = token,
    username = username,
    profilePicture = profilePicture,
    fullName = fullName,
    level = level,
    newUser = newUser,
    phoneNumber = phoneNumber
)
