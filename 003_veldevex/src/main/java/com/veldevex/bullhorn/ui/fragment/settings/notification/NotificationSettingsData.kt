/*
 * Holds whether notifications are enabled, plus a list of user ids.
 */
package com.veldevex.bullhorn.ui.fragment.settings.notification

data class NotificationSettingsData(
    val enabled: Boolean,
    val userIds: List<String>
)
