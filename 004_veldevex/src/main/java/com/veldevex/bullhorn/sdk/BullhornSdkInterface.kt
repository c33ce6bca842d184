/*
 * Declares the SDK entry points: open with an optional Intent, plus suspending launch, login and
 * logout calls that return a BullhornSdkResponse.
 */
package com.veldevex.bullhorn.sdk

import android.content.Context
import android.content.Intent
import com.veldevex.bullhorn.sdk.model.BullhornSdkLoginUser
import com.veldevex.bullhorn.sdk.model.BullhornSdkResponse
import com.veldevex.bullhorn.sdk.model.BullhornSdkUser

/**
 * The SDK's public calls, returned by BullhornSdk.getInstance().
 */
interface BullhornSdkInterface {
    fun open(context: Context, intent: Intent?)
    suspend fun launch(): BullhornSdkResponse<Unit>

    /**
     * Turns the app's login details into an SDK user, wrapped in a response.
     */
    suspend fun login(user: BullhornSdkLoginUser): BullhornSdkResponse<BullhornSdkUser>
    suspend fun logout(): BullhornSdkResponse<Unit>
}
