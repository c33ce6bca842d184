/*
 * Optional link strings for legal, contact and support pages, each defaulting to null.
 */
package com.veldevex.bullhorn.sdk.model

data class BullhornSdkLinks(
    val termsOfUse: String? = null,
    val privacyPolicy: String? = null,
    val privacyChoices: String? = null,
    val contacts: String? = null,
    val support: String? = null,
)
