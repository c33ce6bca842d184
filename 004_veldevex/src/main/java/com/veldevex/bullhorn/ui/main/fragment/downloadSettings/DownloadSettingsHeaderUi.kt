/*
 * Header state: whether there are any users to show.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloadSettings

data class DownloadSettingsHeaderUi(val haveUsers: Boolean)
