/*
 * Content ready for display, split into a header part and an items part.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloadSettings

data class DownloadSettingsDataUi(
    val header: DownloadSettingsHeaderUi,
    val items: DownloadSettingsItemsUi
)
