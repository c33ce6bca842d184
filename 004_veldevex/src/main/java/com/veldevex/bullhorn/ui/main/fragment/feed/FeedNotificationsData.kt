/*
 * Two notification flags; each defaults to false when not supplied.
 */
package com.veldevex.bullhorn.ui.main.fragment.feed

data class FeedNotificationsData(
    val supported: Boolean = false,
    val isNotEmpty: Boolean = false,
)
