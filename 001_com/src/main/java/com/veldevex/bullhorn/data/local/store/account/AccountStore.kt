/*
 * Persists the current Account under a single preferences key through BaseStore's object helpers;
 * Session passes null to updateAccount when clearing it.
 */
package com.veldevex.bullhorn.data.local.store.account

import android.content.SharedPreferences

import com.veldevex.bullhorn.data.local.store.BaseStore
import com.veldevex.bullhorn.domain.account.model.Account

class AccountStore(prefs: SharedPreferences) : BaseStore(prefs) {

    companion object {
        private const val KEY_ACCOUNT = "account"
    }

    fun getAccount() = getObject(KEY_ACCOUNT, Account::class.java)

    fun updateAccount(account: Account?) {
        putObject(KEY_ACCOUNT, account)
    }
}
