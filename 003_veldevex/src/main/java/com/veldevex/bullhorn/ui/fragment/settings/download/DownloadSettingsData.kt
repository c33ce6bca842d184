/*
 * Holds user ids; the fragment uses this as its third type parameter.
 */
package com.veldevex.bullhorn.ui.fragment.settings.download

data class DownloadSettingsData(
    val userIds:            List<String>
)
