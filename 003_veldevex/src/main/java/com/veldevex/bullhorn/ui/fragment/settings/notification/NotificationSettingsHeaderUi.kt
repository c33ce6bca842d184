/*
 * Holds the header's switch state and whether any users exist.
 */
package com.veldevex.bullhorn.ui.fragment.settings.notification

data class NotificationSettingsHeaderUi(
    val enabled: Boolean,
    val haveUsers: Boolean
)
