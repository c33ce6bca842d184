/*
 * Screen state; data defaults to null, which render treats as nothing to show.
 */
package com.veldevex.bullhorn.ui.main.fragment.notificationSettings

data class NotificationSettingsUi(
    val data: NotificationSettingsDataUi? = null
)
