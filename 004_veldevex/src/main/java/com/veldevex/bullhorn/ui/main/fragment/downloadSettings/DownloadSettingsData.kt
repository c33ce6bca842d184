/*
 * Raw data for the download-settings screen: a list of user ID strings.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloadSettings

data class DownloadSettingsData(val userIds: List<String>)
