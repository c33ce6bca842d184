package com.veldevex.bullhorn.ui.main.fragment.profile

/**
 * The logged-in account as the profile screen shows it: the name on the account row and the
 * letters of its logo.
 */
internal data class ProfileAccountUi(
    val fullName: String?,
    val logoName: String?
)
