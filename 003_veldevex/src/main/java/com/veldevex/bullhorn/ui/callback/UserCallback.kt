/*
 * Actions the UI can take on a user: opening, sharing, following, reporting, and per-user
 * notification and auto-download settings, where toggles take an id and setters a user with an
 * explicit flag.
 */
package com.veldevex.bullhorn.ui.callback

import com.veldevex.bullhorn.domain.common.PageOpenContext
import com.veldevex.bullhorn.domain.user.model.User

interface UserCallback {
    fun onUserPressed(user: User, openContext: PageOpenContext = PageOpenContext.Default)
    fun onSharePressed(user: User)
    fun onFollowPressed(user: User)
    fun onUnfollowPressed(user: User)
    fun onToggleNotificationsPressed(userId: String)
    fun onSetNotificationsPressed(user: User, isEnabled: Boolean)
    fun onToggleAutoDownloadPressed(userId: String)
    fun onSetAutoDownloadPressed(user: User, isEnabled: Boolean)
    fun onUserReportPressed(user: User)
}
