/*
 * Optional profile link URLs; a null value hides that menu row.
 */
package com.veldevex.bullhorn.ui.main.fragment.profile

internal data class ProfileLinksUi(
    val termsOfUse: String? = null,
    val privacyPolicy: String? = null,
    val privacyChoices: String? = null,
    val help: String? = null
)
