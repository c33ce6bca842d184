/*
 * Extension that styles an AppCompat SearchView with theme colors and forwards its events to a
 * SearchViewListener. Opening calls onStarted, closing calls onFinished, and text changes call
 * onQueryChanged. The query listener keeps the last reported query as its own state and reports
 * only when the filtered text differs from it.
 */
package com.veldevex.bullhorn.ui.utils

import android.view.View
import android.widget.ImageView

import androidx.appcompat.R
import androidx.appcompat.widget.SearchView

fun SearchView.setup(listener: SearchViewListener) {
    maxWidth = Integer.MAX_VALUE
    // These ids come from androidx.appcompat.R; if the layout lacks one of these views,
    // findViewById returns null and the cast throws.
    val searchTextView = findViewById<View>(R.id.search_src_text) as SearchView.SearchAutoComplete
    searchTextView.setTextColor(searchTextView.getAttributeColor(com.veldevex.bullhorn.R.attr.bhColorPrimary))
    searchTextView.setHintTextColor(searchTextView.getAttributeColor(com.veldevex.bullhorn.R.attr.bhColorSecondary))

    val closeButton = findViewById<View>(R.id.search_close_btn) as ImageView
    closeButton.setColorFilter(closeButton.getAttributeColor(com.veldevex.bullhorn.R.attr.bhColorSecondary))

    val searchButton = findViewById<View>(R.id.search_button) as ImageView
    searchButton.setColorFilter(searchButton.getAttributeColor(com.veldevex.bullhorn.R.attr.bhColorSecondary))

    setOnSearchClickListener { listener.onStarted() }
    setOnCloseListener {
        listener.onFinished()
        // Returning false lets the SearchView run its default close handling.
        false
    }

    queryHint = context.getString(com.veldevex.bullhorn.R.string.bh_search_query_hint)

    setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        var query = ""

        override fun onQueryTextSubmit(query: String?): Boolean {
            // Listener method name may look misleading, but it's triggered only by "Search" button
            // on the keyboard.
            return false
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            // Queries of one or two characters keep the previous query
            val text = newText ?: ""
            // Typing "k", "ko", "kot" reports only "kot"; deleting back to "ko" keeps "kot" and
            // reports nothing; clearing reports "".
            val newQuery = when (text.length) {
                0 -> ""
                in 1..2 -> query
                else -> text
            }

            if (query != newQuery) {
                query = newQuery
                listener.onQueryChanged(query)
            }

            return false
        }
    })
}
