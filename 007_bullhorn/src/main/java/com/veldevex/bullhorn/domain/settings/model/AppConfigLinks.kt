/*
 * Holds the configured link strings; any of them may be null.
 */
package com.veldevex.bullhorn.domain.settings.model

data class AppConfigLinks(
    val termsOfUse: String?,
    val privacyPolicy: String?,
    val privacyChoices: String?,
    val contacts: String?,
    val support: String?,
    val help: String?
)
