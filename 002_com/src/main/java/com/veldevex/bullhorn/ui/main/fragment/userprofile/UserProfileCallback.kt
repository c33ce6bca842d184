/*
 * Actions the user profile screen forwards: retry, search start, search end, search text, and
 * links.
 */
package com.veldevex.bullhorn.ui.main.fragment.userprofile

import com.veldevex.bullhorn.ui.callback.LinksCallback

interface UserProfileCallback: LinksCallback {
    fun onRetry()

    fun onStartSearch()

    fun onSearchFinished()

    fun onSearchTextChanged(query: String)
}
