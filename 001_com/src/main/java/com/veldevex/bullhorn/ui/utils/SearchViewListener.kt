/*
 * Callbacks from a search view: search opened, closed, and query changed.
 */
package com.veldevex.bullhorn.ui.utils

interface SearchViewListener {
    fun onStarted()
    fun onFinished()
    fun onQueryChanged(query: String)
}
