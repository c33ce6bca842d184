/*
 * Declares account login, logout and reset, each reporting a Result; login and logout have suspend
 * and callback forms.
 */
package com.veldevex.bullhorn.domain.account

import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.account.model.LoginUser

interface AccountRepository {
    /**
     * The user parameter is nullable, so a null login is allowed.
     */
    suspend fun login(user: LoginUser?): Result<AccountUser>
    fun loginAsync(user: LoginUser?, callback: (result: Result<AccountUser>) -> Unit)

    suspend fun logout(): Result<Unit>
    fun logoutAsync(callback: (result: Result<Unit>) -> Unit)

    suspend fun resetAccount(): Result<Unit>
}
