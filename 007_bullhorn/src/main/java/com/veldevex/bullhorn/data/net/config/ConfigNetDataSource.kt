/*
 * Abstracts loading the app configuration so that callers receive a decoded DTO.
 */
package com.veldevex.bullhorn.data.net.config

import com.veldevex.bullhorn.data.net.config.model.AppConfigDto

interface ConfigNetDataSource {
    suspend fun loadAppConfig(): AppConfigDto
}
