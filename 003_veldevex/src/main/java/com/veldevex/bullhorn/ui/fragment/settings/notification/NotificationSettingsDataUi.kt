/*
 * Pairs the notification settings header state with the items state for display.
 */
package com.veldevex.bullhorn.ui.fragment.settings.notification

data class NotificationSettingsDataUi(
    val header: NotificationSettingsHeaderUi,
    val items: NotificationSettingsItemsUi
)
