/*
 * Wraps the screen's optional data, which render ignores while it is null.
 */
package com.veldevex.bullhorn.ui.main.fragment.notifications

data class NotificationsUi(val data: NotificationsDataUi? = null)
