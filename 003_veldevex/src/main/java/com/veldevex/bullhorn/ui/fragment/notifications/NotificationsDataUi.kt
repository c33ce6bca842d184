/*
 * Screen state for NotificationsAdapter; an empty users list shows the placeholder.
 */
package com.veldevex.bullhorn.ui.fragment.notifications

import com.veldevex.bullhorn.domain.user.model.User

data class NotificationsDataUi(
    val haveNotifications: Boolean,
    val users: List<User>
)
