/*
 * Holds the list of user IDs behind the notifications screen.
 */
package com.veldevex.bullhorn.ui.fragment.notifications

data class NotificationsData(
    val userIds: List<String>
)
