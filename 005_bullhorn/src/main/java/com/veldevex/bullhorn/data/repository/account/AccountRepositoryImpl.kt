/*
 * Implements the account repository by keeping a session's stored account in step with the
 * application. At construction it announces any stored non-anonymous account. Login loads an
 * account on a background dispatcher, saves it to the session, then tells the application.
 * loginAsync runs the suspending login in a main-scope coroutine and reports through a callback,
 * and resetAccount forces a fresh load.
 */
package com.veldevex.bullhorn.data.repository.account

import com.veldevex.bullhorn.BullhornApplication
import com.veldevex.bullhorn.data.local.store.account.Session
import com.veldevex.bullhorn.data.net.account.AccountNetDataSource
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.account.mapper.toUser
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.account.model.LoginUser
import kotlin.Result.Companion.failure
import kotlin.Result.Companion.success
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountRepositoryImpl(
    private val application: BullhornApplication,
    private val session: Session,
    internal val accountNetDataSource: AccountNetDataSource,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : AccountRepository {

    /**
     * Coroutines from loginAsync start on the main dispatcher, so the callback runs on the main
     * thread.
     */
    private val scope = MainScope()

    init {
        session.account?.let {
            // only a stored non-anonymous account is announced to the application
            if (!it.isAnonymous) {
                application.onAccountChanged(account = it.toUser())
            }
        }
    }

    override fun loginAsync(user: LoginUser?, callback: (AccountUser?) -> Unit) {
        scope.launch {
            val result = login(user)
            // Any failure reaches the callback as null, and its exception is dropped.
            if (result.exceptionOrNull() == null) {
                callback(result.getOrThrow())
            } else {
                callback(null)
            }
        }
    }

    override suspend fun login(user: LoginUser?): Result<AccountUser> {
        val curAccount = session.account
        // With a stored account and a null user, the stored account is returned without loading; a
        // non-null user always goes through doLogin.
        if (curAccount != null && user == null) {
            // no need to login as we already have a stored account
            return success(curAccount.toUser())
        }
        return try {
            success(doLogin(user))
        } catch (e: Throwable) {
            failure(e)
        }
    }

    private suspend fun doLogin(
        user: LoginUser?
    ): AccountUser {
        // Only the load runs on defaultDispatcher, which is IO by default; saving and notifying
        // happen back on the caller's context.
        val account = withContext(defaultDispatcher) {
            loadAccount(user, accountRepository = this@AccountRepositoryImpl)
        }
        // If loading throws, nothing is saved or announced.
        session.saveAccount(account)
        val accountUser = account.toUser()
        application.onAccountChanged(account = accountUser)
        return accountUser
    }

    override suspend fun resetAccount(): Result<Unit> {
        return try {
            // Calls doLogin directly, so a stored account never short-circuits the reload.
            doLogin(user = null)
            success(Unit)
        } catch (e: Throwable) {
            failure(e)
        }
    }
}
