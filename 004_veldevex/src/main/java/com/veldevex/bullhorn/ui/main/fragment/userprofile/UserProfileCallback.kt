/*
 * Actions the profile header forwards: retry, and the search lifecycle and text.
 */
package com.veldevex.bullhorn.ui.main.fragment.userprofile

interface UserProfileCallback {
    fun onRetry()
    fun onStartSearch()
    fun onSearchFinished()
    fun onSearchTextChanged(query: String)
}
