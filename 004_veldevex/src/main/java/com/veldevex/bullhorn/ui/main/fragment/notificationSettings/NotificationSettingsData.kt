/*
 * Holds a notifications-enabled flag together with a list of user id strings.
 */
package com.veldevex.bullhorn.ui.main.fragment.notificationSettings

data class NotificationSettingsData(
        val enabled: Boolean,
        val userIds: List<String>,
)
