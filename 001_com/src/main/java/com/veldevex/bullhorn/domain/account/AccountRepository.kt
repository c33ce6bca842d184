package com.veldevex.bullhorn.domain.account

import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.account.model.LoginUser

/**
 * Account operations return Result rather than throwing, so callers check success or failure;
 * currentUser may be null until a login succeeds or after logout.
 */
interface AccountRepository {
    /**
     * Currently logged-in user. Maybe null if there are no users logged in
     * */
    val currentUser: AccountUser?

    /**
     * Flag informing about anonymous login.
     */
    val isAnonymous: Boolean

    /**
     * Trigger anonymous login.
     */
    suspend fun loginAnonymous(): Result<AccountUser>

    /**
     * User login.
     */
    suspend fun login(user: LoginUser): Result<AccountUser>

    /**
     * Logging out user.
     *
     * @return Async operation result.
     */
    suspend fun logout(): Result<Unit>
}
