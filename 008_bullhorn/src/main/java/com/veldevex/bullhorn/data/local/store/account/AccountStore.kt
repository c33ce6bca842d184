/*
 * Keeps the current account in the given shared preferences under one key, read and written
 * through the object helpers of BaseStore; the getter reads the stored value again on each access.
 */
package com.veldevex.bullhorn.data.local.store.account

import android.content.SharedPreferences
import com.veldevex.bullhorn.data.local.store.BaseStore
import com.veldevex.bullhorn.domain.account.model.Account

/**
 * Store for account information.
 */
class AccountStore(prefs: SharedPreferences) : BaseStore(prefs) {
    /** The stored account, if any. */
    val account: Account? get() = getObject(KEY_ACCOUNT, Account::class.java)

    /**
     * The parameter is nullable; what a null does to the stored entry depends on putObject.
     */
    fun updateAccount(account: Account?) {
        putObject(KEY_ACCOUNT, account)
    }

    companion object {
        private const val KEY_TOKEN = "auth_token"
        private const val KEY_ACCOUNT = "account"
    }
}
