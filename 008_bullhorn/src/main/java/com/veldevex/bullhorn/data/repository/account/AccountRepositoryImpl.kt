/*
 * Logs an account in and out through a network data source and a session, and tells the
 * application whenever the current account changes. Login runs the network call on the given
 * dispatcher, saves the account to the session, then notifies the application. Logout clears the
 * session and notifies with null. The suspend methods wrap failures in a Result, and the Async
 * variants launch them on a main-thread scope and hand that Result to a callback.
 */
package com.veldevex.bullhorn.data.repository.account

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.local.store.account.Session
import com.veldevex.bullhorn.data.net.account.AccountNetDataSource
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.account.mapper.toUser
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.account.model.LoginUser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountRepositoryImpl(
    private val application: BullhornApplication,
    private val session: Session,
    private val accountNetDataSource: AccountNetDataSource,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO
) : AccountRepository {

    /**
     * MainScope uses the main dispatcher, so Async callbacks run there; this class never cancels
     * it.
     */
    private val scope = MainScope()

    /**
     * A stored, non-anonymous account is announced at construction; an anonymous or absent one
     * sends nothing.
     */
    init {
        session.account?.let {
            if (!it.isAnonymous) {
                application.onAccountChanged(it.toUser())
            }
        }
    }

    override fun loginAsync(user: LoginUser?, callback: (Result<AccountUser>) -> Unit) {
        scope.launch {
            callback(login(user))
        }
    }

    override suspend fun login(user: LoginUser?): Result<AccountUser> {
        // Reuse the stored account when no new credentials are given
        val account = session.account
        // A null user with a stored account returns it without a network call; a null user with
        // nothing stored still goes to doLogin.
        if (account != null && user == null) {
            return Result.success(account.toUser())
        }
        return runCatching {
            doLogin(user)
        }
    }

    private suspend fun doLogin(user: LoginUser?): AccountUser {
        // Only the network call leaves the caller's context; saving and notifying run back on the
        // calling dispatcher.
        val account = withContext(defaultDispatcher) { accountNetDataSource.login(user) }
        session.saveAccount(account)
        val _user = account.toUser()
        application.onAccountChanged(_user)
        return _user
    }

    override fun logoutAsync(callback: (Result<Unit>) -> Unit) {
        scope.launch {
            callback(logout())
        }
    }

    override suspend fun logout(): Result<Unit> {
        return runCatching {
            doLogout()
        }
    }

    private suspend fun doLogout() {
        session.clearAccount()
        application.onAccountChanged(null)
    }

    override suspend fun resetAccount(): Result<Unit> {
        return runCatching {
            // Passes null credentials straight to doLogin, bypassing the stored-account shortcut
            // in login.
            doLogin(null)
            Unit
        }
    }
}
