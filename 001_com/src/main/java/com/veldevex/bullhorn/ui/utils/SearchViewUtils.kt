/*
 * Sets up an AppCompat SearchView: it fills the full width, its text and icons take theme colours,
 * it shows a hint, and it forwards open, close and query changes to a SearchViewListener. The
 * listener only ever receives an empty query or a text of three or more characters, and only when
 * that differs from what it last received.
 */
package com.veldevex.bullhorn.ui.utils

import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import com.veldevex.bullhorn.R

fun SearchView.setup(listener: SearchViewListener) {
    // The SearchView's own width cap would otherwise stop the expanded field from filling its
    // container.
    maxWidth = Int.MAX_VALUE

    (findViewById<SearchView>(R.id.search_view)
        .findViewById<SearchView.SearchAutoComplete>(androidx.appcompat.R.id.search_src_text)).apply {
        setTextColor(getAttributeColor(R.attr.bhColorPrimary))
        setHintTextColor(getAttributeColor(R.attr.bhColorSecondary))
    }

    (findViewById<SearchView>(R.id.search_view)
        .findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn)).apply {
        setColorFilter(getAttributeColor(R.attr.bhColorSecondary))
    }

    (findViewById<SearchView>(R.id.search_view)
        .findViewById<ImageView>(androidx.appcompat.R.id.search_button)).apply {
        setColorFilter(getAttributeColor(R.attr.bhColorSecondary))
    }

    setOnSearchClickListener {
        listener.onStarted()
    }

    setOnCloseListener {
        listener.onFinished()
        // Returning false keeps SearchView's default close behaviour of clearing and collapsing
        // the field.
        false
    }

    queryHint = context.getString(R.string.search_query_hint)

    setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        // Last query passed to the listener, starting empty.
        var query: String = ""

        override fun onQueryTextSubmit(query: String?): Boolean {
            return false
        }

        override fun onQueryTextChange(newText: String?): Boolean {
            // One or two characters keep the previous query
            val oldQuery = when (newText?.length ?: 0) {
                0 -> ""
                in 1..2 -> query
                else -> newText ?: ""
            }

            // Example: "a" and "ab" keep "" so nothing fires, "abc" reports "abc", backspacing to
            // "ab" keeps "abc", and clearing reports "".
            if (query != oldQuery) {
                query = oldQuery
                listener.onQueryChanged(oldQuery)
            }
            return false
        }
    })
}
