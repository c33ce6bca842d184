/*
 * Declares the profile screen actions, retry, website opening and search events, for one handler.
 */
package com.veldevex.bullhorn.ui.fragment.userprofile

interface UserProfileCallback {
    fun onOpenWebsite(url: String)
    fun onRetry()
    fun onStartSearch()
    fun onSearchFinished()
    fun onSearchTextChanged(query: String)
}
