/*
 * Holds notification preferences as a single new-episode flag.
 */
package com.veldevex.bullhorn.domain.settings.model

data class SettingsNotifications(
    val newEpisode: Boolean
)
