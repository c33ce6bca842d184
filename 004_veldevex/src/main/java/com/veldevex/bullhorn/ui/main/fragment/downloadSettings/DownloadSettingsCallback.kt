/*
 * Lets the header adapter ask the owning screen to retry loading.
 */
package com.veldevex.bullhorn.ui.main.fragment.downloadSettings

interface DownloadSettingsCallback {
    fun onRetry()
}
