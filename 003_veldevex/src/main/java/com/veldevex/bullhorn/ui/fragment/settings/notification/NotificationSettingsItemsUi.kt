/*
 * Pairs the enabled switch state with the users listed below the header.
 */
package com.veldevex.bullhorn.ui.fragment.settings.notification

import com.veldevex.bullhorn.domain.user.model.User

data class NotificationSettingsItemsUi(
    val enabled: Boolean,
    val users: List<User>
)
