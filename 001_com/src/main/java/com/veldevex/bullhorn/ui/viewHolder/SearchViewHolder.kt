/*
 * Hosts a search field as a RecyclerView row and passes its events to the owner through Callback.
 * The listener is attached once when the holder is built. Finishing a search and each query change
 * are forwarded to the owner, and the start event is dropped.
 */
package com.veldevex.bullhorn.ui.viewHolder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.veldevex.bullhorn.R
import com.veldevex.bullhorn.ui.utils.SearchViewListener
import com.veldevex.bullhorn.ui.utils.setup

internal class SearchViewHolder(
    parent: ViewGroup,
    private val callback: Callback
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.search_view, parent, false)
) {

    init {
        itemView.findViewById<SearchView>(R.id.search_view).setup(object : SearchViewListener {
            override fun onStarted() {
                //ignore
            }

            override fun onFinished() {
                callback.onSearchFinished()
            }

            override fun onQueryChanged(query: String) {
                callback.onSearchTextChanged(query)
            }
        })
    }

    fun bind() {
        // Clearing the iconified state opens the text field instead of showing only the search
        // icon, and this runs on every bind so a recycled row comes back open.
        itemView.findViewById<SearchView>(R.id.search_view).isIconified = false
    }

    interface Callback {
        fun onSearchFinished()
        fun onSearchTextChanged(query: String)
    }
}
