package com.veldevex.bullhorn.ui.fragment.userprofile

/**
 * Actions the user profile screen reports: retrying, the search lifecycle with text changes, and
 * opening a website URL.
 */
interface UserProfileCallback {
    fun onRetry()
    fun onStartSearch()
    fun onOpenWebsite(url: String)
    fun onSearchFinished()
    fun onSearchTextChanged(query: String)
}
