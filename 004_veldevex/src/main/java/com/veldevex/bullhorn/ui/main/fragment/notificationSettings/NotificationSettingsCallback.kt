/*
 * Lets adapter rows report a notifications toggle press or a retry request.
 */
package com.veldevex.bullhorn.ui.main.fragment.notificationSettings

interface NotificationSettingsCallback {
    fun onAllowNotificationsPressed(isAllowed: Boolean)
    fun onRetry()
}
