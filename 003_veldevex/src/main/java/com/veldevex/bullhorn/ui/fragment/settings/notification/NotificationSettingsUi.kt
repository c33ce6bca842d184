/*
 * Screen state whose null data makes render skip updating the list.
 */
package com.veldevex.bullhorn.ui.fragment.settings.notification

data class NotificationSettingsUi(
    val data: NotificationSettingsDataUi? = null
)
