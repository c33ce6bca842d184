/*
 * Declares the app-level contract: startup and launch-intent handling, reading and writing SDK dev
 * options (also observable through LiveData), and suspending launch, login and logout calls that
 * report their outcome as a Result.
 */
package com.veldevex.bullhorn.domain.app

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import com.veldevex.bullhorn.domain.account.model.AccountUser
import com.veldevex.bullhorn.domain.account.model.LoginUser
import com.veldevex.bullhorn.sdk.model.BullhornSdkDevOptions

interface AppRepository {
    fun initialize()

    fun handleLaunchIntent(context: FragmentActivity, intent: Intent)

    val devOptionsLiveData: LiveData<BullhornSdkDevOptions>

    fun getDevOptions(): BullhornSdkDevOptions

    fun setDevOptions(devOptions: BullhornSdkDevOptions)

    suspend fun launch(): Result<Unit>

    suspend fun login(user: LoginUser): Result<AccountUser>

    suspend fun logout(): Result<Unit>
}
