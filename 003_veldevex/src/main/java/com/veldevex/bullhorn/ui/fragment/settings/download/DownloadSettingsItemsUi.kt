/*
 * Holds the users that the items adapter shows below the header.
 */
package com.veldevex.bullhorn.ui.fragment.settings.download

import com.veldevex.bullhorn.domain.user.model.User

data class DownloadSettingsItemsUi(
    val users: List<User>
)
