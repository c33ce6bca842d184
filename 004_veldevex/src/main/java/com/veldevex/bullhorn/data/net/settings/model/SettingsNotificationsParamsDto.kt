/*
 * Nests a SettingsNotificationsDto under the JSON key notifications, giving one enclosing object.
 */
package com.veldevex.bullhorn.data.net.settings.model

import com.google.gson.annotations.SerializedName

data class SettingsNotificationsParamsDto(
    @SerializedName("notifications")
    val notifications: SettingsNotificationsDto
)
