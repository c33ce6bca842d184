/*
 * Immutable profile screen state; logged-in status depends only on whether an account is present.
 */
package com.veldevex.bullhorn.ui.main.fragment.profile

data class ProfileUi(
    val account: ProfileAccountUi? = null,
    val devModeEnabled: Boolean = false
) {
    val isLogged = account != null
}
