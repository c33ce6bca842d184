/*
 * Screen state for download settings; data stays null until mapped data exists.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloadSettings

data class DownloadSettingsUi(
    val data: DownloadSettingsDataUi? = null
)
