/*
 * Immutable state for the options sheet. The defaults mean no user yet and both features off.
 */
package com.veldevex.bullhorn.ui.bottom.user

import com.veldevex.bullhorn.domain.user.model.User

data class UserOptionsViewState(
    val user: User? = null,
    val autoDownloadsSupported: Boolean = false,
    val notificationsSupported: Boolean = false
)
