/*
 * Screen state whose data defaults to null, which render skips.
 */
package com.veldevex.bullhorn.ui.fragment.notifications

data class NotificationsUi(
    val data: NotificationsDataUi? = null,
)
