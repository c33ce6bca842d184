/*
 * Pairs header and items state so render can feed each adapter.
 */
package com.veldevex.bullhorn.ui.fragment.settings.download

data class DownloadSettingsDataUi(
    val header: DownloadSettingsHeaderUi,
    val items:  DownloadSettingsItemsUi
)
