/*
 * Loads the app configuration through ConfigApi and turns unsuccessful responses and empty bodies
 * into ResponseError values.
 */
package com.veldevex.bullhorn.data.net.config

import com.veldevex.bullhorn.data.net.config.model.AppConfigDto
import com.veldevex.bullhorn.data.net.response.ResponseError

class ConfigNetDataSourceImpl(private val configApi: ConfigApi) : ConfigNetDataSource {

    override suspend fun loadAppConfig(): AppConfigDto =
        configApi.getAppConfig().let { response ->
            if (response.isSuccessful) {
                // A successful response with no body is a DataError.
                response.body() ?: throw ResponseError.DataError
            } else {
                // Failures keep the HTTP status code and message.
                throw ResponseError.ServerError(response.code(), response.message())
            }
        }

}
