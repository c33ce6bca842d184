/*
 * Holds the followed users that the download settings screen lists as items.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloadSettings

import com.veldevex.bullhorn.domain.user.model.User

data class DownloadSettingsItemsUi(
    val users: List<User>
)
