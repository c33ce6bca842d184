/*
 * Header state: only whether users exist, given to the header adapter.
 */
package com.veldevex.bullhorn.ui.fragment.settings.download

data class DownloadSettingsHeaderUi(
    val haveUsers: Boolean
)
