/*
 * Makes sure the session holds an account token, creating an account over the network only when
 * none is stored and saving its token.
 */
package com.veldevex.bullhorn.data.repository.account

import com.veldevex.bullhorn.data.local.store.account.Session
import com.veldevex.bullhorn.data.net.account.AccountNetDataSource
import com.veldevex.bullhorn.data.net.account.mapper.toDomain
import com.veldevex.bullhorn.domain.account.AccountRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AccountRepositoryImpl(
    private val session: Session,
    private val accountNetDataSource: AccountNetDataSource,
    private val defaultDispatcher: CoroutineDispatcher = Dispatchers.IO
) : AccountRepository {

    override suspend fun createAccount(): Result<Unit> {
        // An existing token short-circuits to success without any request.
        if ( session.token != null) {
            return Result.success(Unit)
        }

        // Exceptions from the request, mapping or saving become a failed Result rather than
        // propagating.
        return runCatching {
            val account = withContext(defaultDispatcher) {
                accountNetDataSource.createAccount().toDomain()
            }

            session.saveToken(account.token)
        }
    }
}
