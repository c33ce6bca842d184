/*
 * Converts a network AccountDto into the domain Account; the five fields are passed by position,
 * so their order must match Account's constructor parameters.
 */
package com.veldevex.bullhorn.data.net.account.mapper

import com.veldevex.bullhorn.data.net.account.model.AccountDto
import com.veldevex.bullhorn.domain.account.model.Account

fun AccountDto.toDomain() = Account(
    id,
    authToken,
    username,
    profilePicture,
    fullName
)
