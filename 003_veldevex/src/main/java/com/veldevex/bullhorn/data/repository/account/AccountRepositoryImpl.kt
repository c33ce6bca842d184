/*
 * Logs users in through a network source, with credentials or anonymously, and keeps the account
 * both in a persisted session and in a cached user that feeds a LiveData. Login and logout share
 * one path: fetch on a background dispatcher, then update the cache, then the session.
 */
package com.veldevex.bullhorn.data.repository.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.veldevex.bullhorn.data.local.store.account.Session
import com.veldevex.bullhorn.data.net.account.AccountNetDataSource
import com.veldevex.bullhorn.data.net.account.mapper.toDomain
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.account.mapper.toUser
import com.veldevex.bullhorn.domain.account.model.Account
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.account.model.LoginUser

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AccountRepositoryImpl(
    private val session: Session,
    private val accountNetDataSource: AccountNetDataSource,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO
) : AccountRepository {

    /**
     * The initial value comes from the session and bypasses the setter, so it doesn't touch the
     * LiveData declared below; only later assignments notify observers.
     */
    private var _currentUser: AccountUser? = session.getAccount()?.toUser()
        set(value) {
            field = value
            // LiveData.value may only be set on the main thread, so doLogin must be called from
            // it.
            _currentUserLiveData.value = value
        }

    override val currentUser: AccountUser?
        get() = session.getAccount()?.toUser()

    private val _currentUserLiveData: MutableLiveData<AccountUser?> = MutableLiveData(currentUser)
    override val currentUserLiveData: LiveData<AccountUser?> get() = _currentUserLiveData

    /**
     * Null both when no user is cached and when the cached user is anonymous.
     */
    override val loggedUserId: String?
        get() = _currentUser?.let { if (!it.isAnonymous) it.id else null }

    override val isAnonymous: Boolean
        get() = _currentUser?.isAnonymous ?: true

    /**
     * runCatching turns any network or mapping failure into a failed Result, and the cache and
     * session then stay as they were.
     */
    override suspend fun loginAnonymous(): Result<AccountUser> = runCatching { doLogin(user = null) }

    override suspend fun login(user: LoginUser): Result<AccountUser> = runCatching { doLogin(user = user) }

    private suspend fun doLogin(user: LoginUser?): AccountUser {
        val account: Account = withContext(defaultDispatcher) {
            if (user != null) {
                accountNetDataSource.login(user = user).toDomain()
            } else {
                accountNetDataSource.loginAnonymous().toDomain()
            }
        }
        _currentUser = account.toUser()
        session.saveAccount(account = account)
        return account.toUser()
    }

    // Logging out falls back to a fresh anonymous session.
    override suspend fun logout(): Result<Unit> = runCatching {
        doLogin(user = null)
        Unit
    }
}
