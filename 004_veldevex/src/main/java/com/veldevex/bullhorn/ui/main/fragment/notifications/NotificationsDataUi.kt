/*
 * Snapshot given to NotificationsAdapter.setState; an empty users list shows the placeholder row.
 */
package com.veldevex.bullhorn.ui.main.fragment.notifications

import com.veldevex.bullhorn.domain.user.model.User

data class NotificationsDataUi(
	val haveNotifications: Boolean,
	val users: List<User>
)
