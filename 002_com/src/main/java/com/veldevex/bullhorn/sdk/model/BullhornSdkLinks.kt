/*
 * Holds optional link strings for terms, privacy, contact, support and help pages, each null
 * unless given.
 */
package com.veldevex.bullhorn.sdk.model

data class BullhornSdkLinks(
    val termsOfUse: String? = null,
    val privacyPolicy: String? = null,
    val privacyChoices: String? = null,
    val contacts: String? = null,
    val support: String? = null,
    val help: String? = null
)
