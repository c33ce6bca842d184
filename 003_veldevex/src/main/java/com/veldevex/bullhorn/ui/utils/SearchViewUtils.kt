/*
 * Styles a SearchView with theme colours and a hint, and forwards its open, close and text events
 * to a SearchViewListener. The text listener remembers the last query it reported. It calls
 * onQueryChanged only when the effective query changes, so callers skip repeated work.
 */
package com.veldevex.bullhorn.ui.utils

import android.widget.ImageView
import androidx.appcompat.R
import androidx.appcompat.widget.SearchView

fun SearchView.setup(listener: SearchViewListener) {
    // Lets the expanded field fill the available width instead of stopping at the widget's default
    // maximum.
    maxWidth = Int.MAX_VALUE

    (findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)).apply {
        setTextColor(getAttributeColor(this, com.veldevex.bullhorn.R.attr.bhColorPrimary))
        setHintTextColor(getAttributeColor(this, com.veldevex.bullhorn.R.attr.bhColorSecondary))
    }

    findViewById<ImageView>(R.id.search_close_btn).apply {
        setColorFilter(getAttributeColor(this, com.veldevex.bullhorn.R.attr.bhColorSecondary))
    }

    findViewById<ImageView>(R.id.search_button).apply {
        setColorFilter(getAttributeColor(this, com.veldevex.bullhorn.R.attr.bhColorSecondary))
    }

    setOnSearchClickListener {
        listener.onStarted()
    }

    setOnCloseListener {
        listener.onFinished()
        // Returning false leaves the SearchView to run its own close handling after the listener
        // is told.
        false
    }

    queryHint = context.getString(com.veldevex.bullhorn.R.string.search_query_hint)

    setOnQueryTextListener(object : SearchView.OnQueryTextListener {

        // Holds the last query sent to the listener, starting empty.
        var query: String = ""

        override fun onQueryTextSubmit(query: String?): Boolean {
            return false
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            val text = newText.orEmpty()
            // Queries shorter than three characters keep the previous query
            val newQuery = when (text.length) {
                // Typing "ab" keeps "", "abc" reports "abc", deleting back to "ab" keeps "abc",
                // and clearing reports "".
                0 -> ""
                in 1..2 -> query
                else -> text
            }

            if (query != newQuery) {
                query = newQuery
                listener.onQueryChanged(query)
            }
            // Returning false lets the SearchView keep its default handling of text changes.
            return false
        }
    })
}
