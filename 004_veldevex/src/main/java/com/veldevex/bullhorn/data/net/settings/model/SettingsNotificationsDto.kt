/*
 * Gson maps the JSON key new_episode to the newEpisode flag.
 */
package com.veldevex.bullhorn.data.net.settings.model

import com.google.gson.annotations.SerializedName

data class SettingsNotificationsDto(
    @SerializedName("new_episode")
    val newEpisode: Boolean
)
