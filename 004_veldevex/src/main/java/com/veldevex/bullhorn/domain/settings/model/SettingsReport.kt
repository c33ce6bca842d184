/*
 * Report data; email and description are required, other fields nullable.
 */
package com.veldevex.bullhorn.domain.settings.model

data class SettingsReport(
    val name: String?,
    val email: String,
    val description: String,
    val reason: String?,
    val username: String?
)
