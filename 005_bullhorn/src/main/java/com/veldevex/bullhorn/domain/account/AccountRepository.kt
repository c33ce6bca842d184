/*
 * Declares login and account reset, with login offered both as a callback form and as a suspending
 * call returning Result.
 */
package com.veldevex.bullhorn.domain.account

import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.account.model.LoginUser

interface AccountRepository {

    fun loginAsync(user: LoginUser?, callback: (AccountUser?) -> Unit)

    suspend fun login(user: LoginUser?): Result<AccountUser>

    suspend fun resetAccount(): Result<Unit>
}
