/*
 * Explore screen events: tab switches by index, retry, and search lifecycle and query text.
 */
package com.veldevex.bullhorn.ui.main.fragment.explore

interface ExploreCallback {
    fun onTabChanged(index: Int)
    fun onRetry()
    fun onOpenRecentSearch()
    fun onStartSearch()
    fun onSearchFinished()
    fun onSearchTextChanged(query: String)
}
