/*
 * Declares the Retrofit call that fetches the app configuration file from the config base URL.
 */
package com.veldevex.bullhorn.data.net.config

import com.veldevex.bullhorn.data.net.config.model.AppConfigDto
import retrofit2.Response
import retrofit2.http.GET

interface ConfigApi {
    @GET("bullhorn_app_config.json")
    suspend fun getAppConfig(): Response<AppConfigDto>
}
