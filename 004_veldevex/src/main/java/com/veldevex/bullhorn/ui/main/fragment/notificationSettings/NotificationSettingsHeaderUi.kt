/*
 * Header state: the enabled flag and whether any users are present.
 */
package com.veldevex.bullhorn.ui.main.fragment.notificationSettings

data class NotificationSettingsHeaderUi(
        val enabled: Boolean,
        val haveUsers: Boolean
)
