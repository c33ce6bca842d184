package com.veldevex.bullhorn.data.repository.account

import com.veldevex.bullhorn.config.BuildConfiguration
import com.veldevex.bullhorn.domain.account.model.Account

internal class Session {

    private var _account: Account? = null

    val account: Account?
        get() = _account

    // A token from the build configuration takes precedence over the account's token.
    val token: String?
        get() = BuildConfiguration.token ?: account?.token

    /**
     * Null clears the account, leaving token to come only from the build configuration.
     */
    fun saveAccount(account: Account?) {
        _account = account
    }
}
