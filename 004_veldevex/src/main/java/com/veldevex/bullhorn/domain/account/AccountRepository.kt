/*
 * Contract for the account session. Login can be anonymous or from a LoginUser, and logout is also
 * offered; each returns a Result. The current user can be read directly or observed as nullable
 * LiveData.
 */
package com.veldevex.bullhorn.domain.account

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.account.model.LoginUser

interface AccountRepository {

    val isAnonymous: Boolean

    val currentUser: AccountUser?
    val loggedUserId: String?
    val currentUserLiveData: LiveData<AccountUser?>

    suspend fun initialize()

    suspend fun loginAnonymous(): Result<AccountUser>
    suspend fun login(user: LoginUser): Result<AccountUser>

    suspend fun logout(): Result<Unit>
}
