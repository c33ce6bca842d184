/*
 * Screen state whose data defaults to null; render ignores data-less states.
 */
package com.veldevex.bullhorn.ui.fragment.settings.download

data class DownloadSettingsUi(
    val data: DownloadSettingsDataUi? = null
)
