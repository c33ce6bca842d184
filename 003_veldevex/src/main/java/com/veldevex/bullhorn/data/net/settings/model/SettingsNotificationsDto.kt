/*
 * Network form of the notification settings, which Gson reads and writes with newEpisode under the
 * JSON key new_episode.
 */
package com.veldevex.bullhorn.data.net.settings.model

import com.google.gson.annotations.SerializedName

data class SettingsNotificationsDto(
    @SerializedName("new_episode")
    val newEpisode: Boolean
)
