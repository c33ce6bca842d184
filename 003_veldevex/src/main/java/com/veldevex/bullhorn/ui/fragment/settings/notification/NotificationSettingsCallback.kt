/*
 * Callbacks for retrying and for toggling whether notifications are allowed.
 */
package com.veldevex.bullhorn.ui.fragment.settings.notification

interface NotificationSettingsCallback {
    fun onRetry()
    fun onAllowNotificationsPressed(isAllowed: Boolean)
}
