/*
 * Wraps one login as a suspend invokable: it awaits the repository login for the stored user and
 * passes the resulting Result, success or failure, to the callback.
 */
package com.veldevex.bullhorn.data.repository.app

import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.account.model.LoginUser

private class AppRepositoryImplLoginAsync1(
    private val callback: (Result<AccountUser>) -> Unit,
    private val repository: AppRepositoryImpl,
    private val user: LoginUser,
) {

    suspend operator fun invoke() {
        val result = repository.login(user)
        callback(result)
    }
}
