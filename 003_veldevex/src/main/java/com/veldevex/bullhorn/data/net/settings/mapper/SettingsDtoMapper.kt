/*
 * Converts notification settings between the Gson network model and the domain model in both
 * directions, copying the single newEpisode flag unchanged each way.
 */
package com.veldevex.bullhorn.data.net.settings.mapper

import com.veldevex.bullhorn.data.net.settings.model.SettingsNotificationsDto
import com.veldevex.bullhorn.domain.settings.model.SettingsNotifications

fun SettingsNotificationsDto.toDomain(): SettingsNotifications {
    return SettingsNotifications(
        newEpisode = this.newEpisode
    )
}

fun SettingsNotifications.toData(): SettingsNotificationsDto {
    return SettingsNotificationsDto(
        newEpisode = this.newEpisode
    )
}
