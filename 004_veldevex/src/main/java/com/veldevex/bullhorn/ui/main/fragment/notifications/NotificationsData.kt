/*
 * Holds a list of user id strings, compared by value as a data class.
 */
package com.veldevex.bullhorn.ui.main.fragment.notifications

data class NotificationsData(
	val userIds: List<String>
)
