/*
 * User-level actions a screen handles: opening a user or sharing.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.user.model.User

interface UserCallback {
    fun onUserPressed(user: User)
    fun onSharePressed(user: User)
}
