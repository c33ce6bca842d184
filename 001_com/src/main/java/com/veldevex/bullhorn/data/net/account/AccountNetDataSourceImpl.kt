/*
 * Gets account data through the Api, passing the createAccount response through convert() and
 * returning its data().
 */
package com.veldevex.bullhorn.data.net.account

import com.veldevex.bullhorn.data.net.Api
import com.veldevex.bullhorn.data.net.response.convert

class AccountNetDataSourceImpl(private val api: Api) : AccountNetDataSource {

    override suspend fun createAccount() = api.createAccount().convert().data()
}
