/*
 * Caches the Account read from AccountStore at construction; saveAccount and clearAccount update
 * both the cache and the store. token prefers a non-null BuildConfiguration.token over the
 * account's token.
 */
package com.veldevex.bullhorn.data.local.store.account

import com.veldevex.bullhorn.config.BuildConfiguration
import com.veldevex.bullhorn.domain.account.model.Account

class Session(private val accountStore: AccountStore) {
    var account: Account? = accountStore.getAccount()
        private set

    val token: String?
        get() = BuildConfiguration.token ?: account?.token

    fun saveAccount(account: Account) {
        this.account = account
        accountStore.updateAccount(account)
    }

    fun clearAccount() {
        this.account = null
        accountStore.updateAccount(null)
    }
}
