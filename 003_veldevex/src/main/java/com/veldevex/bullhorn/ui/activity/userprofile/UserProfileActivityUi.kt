/*
 * Immutable profile-screen state; null notificationsEnabled means no value yet.
 */
package com.veldevex.bullhorn.ui.activity.userprofile

data class UserProfileActivityUi(
    val userId: String,
    val notificationsEnabled: Boolean?,
)
