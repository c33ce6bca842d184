/*
 * Declares the app-level contract: a LiveData initialization flag, an optional listener that
 * accepts null, and suspend login, logout and launch calls returning Result.
 */
package com.veldevex.bullhorn.domain.app

import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.BullhornListener
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.account.model.LoginUser

interface AppRepository {

    val initLiveData: LiveData<Boolean>

    fun initialize()

    fun setListener(listener: BullhornListener?)

    suspend fun login(user: LoginUser): Result<AccountUser>

    suspend fun logout(): Result<Unit>

    suspend fun launch(): Result<Unit>
}
