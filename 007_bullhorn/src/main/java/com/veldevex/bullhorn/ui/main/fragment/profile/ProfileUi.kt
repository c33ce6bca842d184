/*
 * Profile screen state; logged-in status depends solely on whether account is non-null.
 */
package com.veldevex.bullhorn.ui.main.fragment.profile

internal data class ProfileUi(
    val account: ProfileAccountUi? = null,
    val devModeEnabled: Boolean = false,
    val links: ProfileLinksUi = ProfileLinksUi()
) {
    val isLogged = account != null
}
