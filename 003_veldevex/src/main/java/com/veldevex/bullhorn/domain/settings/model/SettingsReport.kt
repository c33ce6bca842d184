/*
 * Carries a user report's reason, username and details as non-null strings.
 */
package com.veldevex.bullhorn.domain.settings.model

data class SettingsReport(
    val reason: String,
    val username: String,
    val details: String
)
