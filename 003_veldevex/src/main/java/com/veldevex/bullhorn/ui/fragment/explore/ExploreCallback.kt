package com.veldevex.bullhorn.ui.fragment.explore

/**
 * Receives user actions from the Explore screen, each method reporting one user event.
 */
interface ExploreCallback {
    /**
     * Invoked when user switches to the tab at the given index.
     */
    fun onTabChanged(index: Int)

    /**
     * Invoked when user asks to retry loading the data.
     */
    fun onRetry()

    /**
     * Invoked when user opens the recent search.
     */
    fun onOpenRecentSearch()

    /**
     * Invoked when user starts searching.
     */
    fun onStartSearch()

    /**
     * Invoked when user finishes searching.
     */
    fun onSearchFinished()

    /**
     * Invoked when user enters something into search text field.
     */
    fun onSearchTextChanged(query: String)
}
