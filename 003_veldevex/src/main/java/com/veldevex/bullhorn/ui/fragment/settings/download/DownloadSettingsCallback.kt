/*
 * Passes a retry request from the header back to the hosting screen.
 */
package com.veldevex.bullhorn.ui.fragment.settings.download

interface DownloadSettingsCallback {

    fun onRetry()
}
