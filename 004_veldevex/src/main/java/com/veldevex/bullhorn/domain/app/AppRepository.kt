/*
 * Declares the app-level contract: non-suspending initialize (taking a network id) and destroy,
 * suspend launch, login and logout that report failure through Result, and launch-event handling
 * bound to MainActivity.
 */
package com.veldevex.bullhorn.domain.app

import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.account.model.LoginUser
import com.veldevex.bullhorn.domain.common.LaunchEvent
import com.veldevex.bullhorn.ui.main.MainActivity

interface AppRepository {
    fun initialize(networkId: String)
    fun destroy()
    suspend fun launch(): Result<Unit>
    suspend fun login(user: LoginUser): Result<AccountUser>
    suspend fun logout(): Result<Unit>
    fun handleLaunchEvent(context: MainActivity, event: LaunchEvent)
}
