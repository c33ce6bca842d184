/*
 * Suspend reading and updating of one stored account, where getAccount may return null.
 */
package com.veldevex.bullhorn.data.session

import com.veldevex.bullhorn.data.session.model.AccountDbo

interface AccountDbDataSource {
    suspend fun getAccount(): AccountDbo?
    suspend fun updateAccount(account: AccountDbo)
}
