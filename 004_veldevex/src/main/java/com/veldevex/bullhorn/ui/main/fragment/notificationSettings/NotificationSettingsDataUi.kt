/*
 * Pairs header and items states so both adapters update from one value.
 */
package com.veldevex.bullhorn.ui.main.fragment.notificationSettings

data class NotificationSettingsDataUi(
    val header: NotificationSettingsHeaderUi,
    val items: NotificationSettingsItemsUi,    
)
