/*
 * Actions that a user item or profile can trigger. The toggle methods take only an id and flip the
 * current setting. The set methods take the User and a wanted value.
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
