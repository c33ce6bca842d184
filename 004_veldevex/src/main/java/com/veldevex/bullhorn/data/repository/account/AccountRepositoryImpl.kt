/*
 * Keeps the signed-in account in three places: the database through AccountDbDataSource, the
 * in-memory Session, and a current-user field mirrored in LiveData. initialize restores a stored
 * account at startup, and login, loginAnonymous and logout all go through doLogin, which fetches
 * an account from the network, writes it to the database, then passes it to saveAccount.
 * saveAccount is the only path that updates Session and the current user, so both change together.
 * Public calls return failures as Result instead of throwing.
 */
package com.veldevex.bullhorn.data.repository.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.veldevex.bullhorn.data.net.account.AccountNetDataSource
import com.veldevex.bullhorn.data.net.account.mapper.toDomain
import com.veldevex.bullhorn.data.session.AccountDbDataSource
import com.veldevex.bullhorn.data.session.mapper.toDatabase
import com.veldevex.bullhorn.data.session.mapper.toDomain
import com.veldevex.bullhorn.domain.account.AccountRepository
import com.veldevex.bullhorn.domain.account.mapper.toUser
import com.veldevex.bullhorn.domain.account.model.Account
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.account.model.LoginUser

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AccountRepositoryImpl(
    private val session: Session,
    private val accountDbDataSource: AccountDbDataSource,
    private val accountNetDataSource: AccountNetDataSource,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO
) : AccountRepository {

    private var _currentUser: AccountUser? = null
    /**
     * _currentUser is declared first, so this starts as null.
     */
    private val _currentUserLiveData = MutableLiveData<AccountUser?>(currentUser)

    override val currentUser: AccountUser?
        get() = _currentUser

    override val currentUserLiveData: LiveData<AccountUser?>
        get() = _currentUserLiveData

    override val loggedUserId: String?
        get() = _currentUser?.let { if (!it.isAnonymous) it.id else null }

    private fun setCurrentUser(value: AccountUser?) {
        _currentUser = value
        // LiveData.value may only be set on the main thread, so callers reach this after leaving
        // defaultDispatcher.
        _currentUserLiveData.value = value
    }

    override suspend fun initialize() {
        withContext(defaultDispatcher) {
            // If nothing is stored, nothing changes and the current user stays null.
            accountDbDataSource.getAccount()
        }?.toDomain()?.let {
            saveAccount(it)
        }
    }

    override suspend fun loginAnonymous(): Result<AccountUser> {
        return try {
            Result.success(doLogin(null))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override suspend fun login(user: LoginUser): Result<AccountUser> {
        return try {
            Result.success(doLogin(user))
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    private suspend fun doLogin(user: LoginUser?): AccountUser {
        val account = withContext(defaultDispatcher) {
            val account = if (user != null) {
                accountNetDataSource.login(user).toDomain()
            } else {
                accountNetDataSource.loginAnonymous().toDomain()
            }

            // This runs only if the network login succeeded, so a failed login leaves the
            // database, Session and current user unchanged.
            accountDbDataSource.updateAccount(account.toDatabase())

            account
        }

        saveAccount(account)
        return account.toUser()
    }

    // Logging out switches back to an anonymous session.
    override suspend fun logout(): Result<Unit> {
        return try {
            // If this fails, the previous user stays logged in.
            doLogin(null)
            Result.success(Unit)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    override val isAnonymous: Boolean
        get() = currentUser?.isAnonymous ?: true

    private fun saveAccount(account: Account) {
        // Session receives the full Account, while the current user is only its toUser form.
        session.saveAccount(account)
        setCurrentUser(account.toUser())
    }
}
