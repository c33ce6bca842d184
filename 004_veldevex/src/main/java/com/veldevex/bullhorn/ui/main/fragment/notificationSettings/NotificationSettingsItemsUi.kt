/*
 * Items state: the enabled flag plus the User objects to list.
 */
package com.veldevex.bullhorn.ui.main.fragment.notificationSettings

import com.veldevex.bullhorn.domain.user.model.User

data class NotificationSettingsItemsUi(
        val enabled: Boolean,
        val users: List<User>,
)
