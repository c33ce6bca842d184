/*
 * Wraps the app's configured links in a single config value.
 */
package com.veldevex.bullhorn.domain.settings.model

data class AppConfig(
    val links: AppConfigLinks
)
