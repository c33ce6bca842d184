/*
 * Carries the six link strings from the config response as nullable values.
 */
package com.veldevex.bullhorn.data.net.config.model

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps the snake_case JSON keys; contacts, support and help use their property
 * names as keys.
 */
data class AppConfigLinksDto(
    @SerializedName("terms_of_use")
    val termsOfUse: String?,
    @SerializedName("privacy_policy")
    val privacyPolicy: String?,
    @SerializedName("privacy_choices")
    val privacyChoices: String?,
    val contacts: String?,
    val support: String?,
    val help: String?,
)
