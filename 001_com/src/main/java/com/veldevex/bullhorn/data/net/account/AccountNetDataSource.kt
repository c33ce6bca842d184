package com.veldevex.bullhorn.data.net.account

import com.veldevex.bullhorn.data.net.account.model.AccountDto

interface AccountNetDataSource {

    /**
     * Creates an account on the server and returns its transfer object.
     */
    suspend fun createAccount(): AccountDto
}
