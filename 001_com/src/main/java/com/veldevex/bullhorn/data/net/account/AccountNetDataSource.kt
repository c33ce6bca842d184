package com.veldevex.bullhorn.data.net.account

import com.veldevex.bullhorn.data.net.account.model.AccountDto
import com.veldevex.bullhorn.domain.account.model.LoginUser

interface AccountNetDataSource {

    /**
     * Creates an anonymous account on the server and returns its transfer object.
     */
    suspend fun loginAnonymous(): AccountDto

    /**
     * Signs the host app's user in and returns the account's transfer object.
     */
    suspend fun login(user: LoginUser): AccountDto
}
