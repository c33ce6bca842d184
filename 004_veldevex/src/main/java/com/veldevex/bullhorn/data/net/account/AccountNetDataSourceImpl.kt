/*
 * Fetches account data from the SDK service for the SDK id read from the manifest, creating an
 * anonymous account over the client without an Authorization header and logging a known user in
 * over the authenticated one.
 */
package com.veldevex.bullhorn.data.net.account

import android.content.Context
import com.veldevex.bullhorn.config.ManifestMetaData
import com.veldevex.bullhorn.data.net.account.model.AccountDto
import com.veldevex.bullhorn.data.net.api.SdkApi
import com.veldevex.bullhorn.data.net.response.convert
import com.veldevex.bullhorn.domain.account.model.LoginUser

class AccountNetDataSourceImpl(
    private val context: Context,
    private val sdkApi: SdkApi,
    private val sdkUnAuthApi: SdkApi
) : AccountNetDataSource {

    override suspend fun loginAnonymous(): AccountDto {
        val sdkId = ManifestMetaData.getSdkId(context)
        // data() throws when the converted response carries no data.
        return sdkUnAuthApi.createAccount(sdkId).convert().data()
    }

    override suspend fun login(user: LoginUser): AccountDto {
        val sdkId = ManifestMetaData.getSdkId(context)
        // The user's fields are forwarded as given, and the result is unwrapped the same way as in
        // loginAnonymous.
        return sdkApi.login(sdkId, user.sdkUserId, user.fullName, user.pictureUrl).convert().data()
    }
}
